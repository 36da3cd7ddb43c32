/*
 * Provides the on-screen control panel of the simulator: a strip of menu, auto, item, shop, gacha
 * and end buttons, the item icon slots and the marquee, all drawn off-screen and shown scaled. The
 * constructor picks the panel height and the button hit rectangles from GPInfoStorage.appMode,
 * allocates two frame buffers and starts GPTaskTimer. onRefresh clears both buffers, draws the
 * strip into the sub buffer and copies it into the main buffer, which onDraw blits at the scale
 * that onMeasure computed. onTouchEvent turns touches inside the scaled rectangles into key
 * events, autoplay toggles or popup requests, and sends the rest to the pachinko handle. A static
 * instance points at the last panel built, and onFree releases the buffers, stops the timer and
 * clears that reference.
 */
package net.galrinia.gp.androidsdk.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Debug;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.controller.GPMarqueeMessage;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlayOpe;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.androidsdk.util.GPViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPControlPanel extends View {

	/**
	 * Set to the newest panel by the constructor; set back to null by resetStaticVar, delInstance
	 * and onFree, so getInstance can return null.
	 */
	private static GPControlPanel instance;

	/**
	 * Shared by every instance and overwritten by each constructor: HeightS in SLOT mode, HeightP
	 * otherwise. onMeasure uses it for the measured height and the constructor uses it for the
	 * main buffer.
	 */
	public static int Height;

	/**
	 * Logical width of both buffers; hit rectangles and drawing positions are in these 750-unit
	 * coordinates and are multiplied by _scale only when measuring and hit-testing.
	 */
	public static final int Width = 750;

	public static final int HeightS = 332;

	/**
	 * Equals HeightS plus HANDLE_HEIGHT, 332 + 112 = 444, so the pachinko panel fits the same
	 * button strip below the handle area.
	 */
	public static final int HeightP = 444;

	/**
	 * Added to the bottom of every button hit rectangle, so a 100-unit-tall button accepts touches
	 * 270 units down from its top; in pachinko mode it is also the bottom edge of BonusCutRect.
	 */
	public static final int HeightBC = 170;

	/**
	 * Vertical offset of the button strip in pachinko mode: the hit rectangles are shifted down by
	 * it and onRefresh draws the sub buffer at this y.
	 */
	public static final int HANDLE_HEIGHT = 112;

	public static int ofsetHeight;

	/**
	 * Screen pixels per logical unit; it is 1.0 until onMeasure runs, so touch tests before the
	 * first measure use unscaled coordinates.
	 */
	private float _scale;

	/**
	 * Only values 0 to 2 make onRefresh draw and let onTouchEvent act; 3 and 4 make touches return
	 * false. The constructor leaves it at 3, so the panel stays blank and inert until a caller
	 * changes it.
	 */
	public int drawType = 0;

	/**
	 * Peak native and Java heap usage seen by onRefresh, updated only when the ini server is the
	 * stab or local one.
	 */
	private long nativeHeapMax;
	private long javaHeapMax;

    /**
     * The main buffer is Width by Height and holds the whole panel, including the handle area in
     * pachinko mode; the sub buffer is always Width by HeightS and holds only the button strip,
     * which is identical in both modes.
     */
    private GPFrameBuffer _frameBuffer;
    private GPFrameBuffer _frameBuffer_sub;

    /**
     * Button hit rectangles in logical coordinates, built by the constructor and nulled by onFree;
     * chkTouchImageButton needs them non-null.
     */
    Rect MenuRect = null;
    Rect AutoRect = null;
    Rect ItemRect = null;
    Rect ShopRect = null;
    Rect GachaRect = null;
    Rect EndRect = null;

    /**
     * Area where touches go to the bonus cut panel, but only while the controller reports that
     * view as shown.
     */
    Rect BonusCutRect = null;

    private Handler mHandler;
	private Context _context;
	/**
	 * Set when an ACTION_MOVE was consumed by the handle, so the following ACTION_UP goes to the
	 * handle instead of firing a button; ACTION_DOWN and ACTION_UP reset it.
	 */
	private boolean powerFlag = false;

	static {
		// Runs once when the class loads, so getInstance returns null until the first panel is
		// constructed.
		resetStaticVar();
	}

	/**
	 * The context must be a GPActivity, because later calls cast it to get the controller, scene
	 * and handler. The timer started below is stopped again by onFree.
	 */
	public GPControlPanel(Context context) {
		super(context);
		_context = context;
		instance = this;
		mHandler = GPActivity.getHandlerInstance();
		_scale = 1.0f;
		
		// バッファオブジェクト破棄.
		if (_frameBuffer != null) {
			_frameBuffer.onFree();
			_frameBuffer = null;
		}
		// Example for the menu button with its origin at (x0, y0): in SLOT mode the rectangle is
		// x0..x0+110 by y0..y0+270; otherwise it runs from y0+112 to y0+382. The auto button is
		// 140 wide, every other button is 110 wide, and BonusCutRect is never shifted by the
		// handle.
		if (GPInfoStorage.appMode == GPMode.SLOT) {
			Height = HeightS;

			MenuRect = new Rect(GPResStorage.ctlpnlp_menu[0],
					GPResStorage.ctlpnlp_menu[1],
					GPResStorage.ctlpnlp_menu[0] + 110,
					GPResStorage.ctlpnlp_menu[1] + 100 + HeightBC);
			AutoRect = new Rect(GPResStorage.ctlpnlp_auto[0],
					GPResStorage.ctlpnlp_auto[1],
					GPResStorage.ctlpnlp_auto[0] + 140,
					GPResStorage.ctlpnlp_auto[1] + 100 + HeightBC);
			ItemRect = new Rect(GPResStorage.ctlpnlp_item[0],
					GPResStorage.ctlpnlp_item[1],
					GPResStorage.ctlpnlp_item[0] + 110,
					GPResStorage.ctlpnlp_item[1] + 100 + HeightBC);
			ShopRect = new Rect(GPResStorage.ctlpnlp_shop[0],
					GPResStorage.ctlpnlp_shop[1],
					GPResStorage.ctlpnlp_shop[0] + 110,
					GPResStorage.ctlpnlp_shop[1] + 100 + HeightBC);
			GachaRect = new Rect(GPResStorage.ctlpnlp_gacha[0],
					GPResStorage.ctlpnlp_gacha[1],
					GPResStorage.ctlpnlp_gacha[0] + 110,
					GPResStorage.ctlpnlp_gacha[1] + 100 + HeightBC);
			EndRect = new Rect(GPResStorage.ctlpnlp_end[0],
					GPResStorage.ctlpnlp_end[1],
					GPResStorage.ctlpnlp_end[0] + 110,
					GPResStorage.ctlpnlp_end[1] + 100 + HeightBC);

			// In SLOT mode the bonus cut area extends to the right edge and down to y 340.
			BonusCutRect = new Rect(GPResStorage.bnscutpnlp_bg[0],
					GPResStorage.bnscutpnlp_bg[1],
					Width, 340);

		} else {
			Height = HeightP;

			MenuRect = new Rect(GPResStorage.ctlpnlp_menu[0],
					GPResStorage.ctlpnlp_menu[1] + HANDLE_HEIGHT,
					GPResStorage.ctlpnlp_menu[0] + 110,
					GPResStorage.ctlpnlp_menu[1] + 100 + HANDLE_HEIGHT + HeightBC);
			AutoRect = new Rect(GPResStorage.ctlpnlp_auto[0],
					GPResStorage.ctlpnlp_auto[1] + HANDLE_HEIGHT,
					GPResStorage.ctlpnlp_auto[0] + 140,
					GPResStorage.ctlpnlp_auto[1] + 100 + HANDLE_HEIGHT + HeightBC);
			ItemRect = new Rect(GPResStorage.ctlpnlp_item[0],
					GPResStorage.ctlpnlp_item[1] + HANDLE_HEIGHT,
					GPResStorage.ctlpnlp_item[0] + 110,
					GPResStorage.ctlpnlp_item[1] + 100 + HANDLE_HEIGHT + HeightBC);
			ShopRect = new Rect(GPResStorage.ctlpnlp_shop[0],
					GPResStorage.ctlpnlp_shop[1] + HANDLE_HEIGHT,
					GPResStorage.ctlpnlp_shop[0] + 110,
					GPResStorage.ctlpnlp_shop[1] + 100 + HANDLE_HEIGHT + HeightBC);
			GachaRect = new Rect(GPResStorage.ctlpnlp_gacha[0],
					GPResStorage.ctlpnlp_gacha[1] + HANDLE_HEIGHT,
					GPResStorage.ctlpnlp_gacha[0] + 110,
					GPResStorage.ctlpnlp_gacha[1] + 100 + HANDLE_HEIGHT + HeightBC);
			EndRect = new Rect(GPResStorage.ctlpnlp_end[0],
					GPResStorage.ctlpnlp_end[1] + HANDLE_HEIGHT,
					GPResStorage.ctlpnlp_end[0] + 110,
					GPResStorage.ctlpnlp_end[1] + 100 + HANDLE_HEIGHT + HeightBC);

			BonusCutRect = new Rect(GPResStorage.bnscutpnlp_bg[0],
					GPResStorage.bnscutpnlp_bg[1],
					Width, HeightBC);

		}

		// The sub buffer keeps HeightS even in pachinko mode, because onRefresh copies it below
		// the handle area rather than drawing the strip directly at an offset.
		_frameBuffer = new GPFrameBuffer(this, Width, Height);
		_frameBuffer_sub = new GPFrameBuffer(this, Width, HeightS);
		
		// フォーカス設定
		setFocusable(true);
		
		// タイマー開始.
		GPTaskTimer.setTimer(25, 0);
		
		// Zeroes the heap peaks, so each new panel tracks its own maxima from construction.
		nativeHeapMax = 0;
		javaHeapMax = 0;

		// Starts the panel in the non-drawing, touch-ignoring state described at drawType.
		drawType = 3;
	}

	/**
	 * Draws GPResStorage.bitmaps[id] with its top-left at related_point[0], related_point[1] in
	 * the buffer's logical coordinates; onRefresh passes id + 1 to choose the next bitmap in the
	 * resource table for the button matching the current popup.
	 */
	private void drawImage(GPFrameBuffer buff, Paint paint, int id, int[] related_point) {
		buff.canvas().drawBitmap(GPResStorage.bitmaps[id],
				related_point[0],
				related_point[1], paint);
	}
	
	public float getScale() {
		return _scale;
	}
	
	/**
	 * Returns the panel most recently constructed, or null once it has been freed or reset.
	 */
	public static GPControlPanel getInstance() {
		return instance;
	}

	public static void resetStaticVar() {
		instance = null;
	}

	/**
	 * Scales the logical rectangle by _scale and compares it with a view-pixel touch point, edges
	 * inclusive. Example: with _scale 1.5, a rectangle spanning 20 to 130 accepts x from 30 to
	 * 195.
	 */
	public boolean chkTouchImageButton(Rect imageRect, float x, float y) {
		if ((imageRect.left * _scale <= x)
				&& (imageRect.right * _scale >= x)
				&& (imageRect.top * _scale <= y)
				&& (imageRect.bottom * _scale >= y)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Converts a logical length to view pixels, truncating toward zero: with a scale of 1.5, a
	 * value of 7 gives 10.
	 */
	public int getSclaeVal(int val) {
		return (int) (_scale * val);
	}

	/**
	 * Clears the static reference whenever it is set, even if it points at a different panel than
	 * this one.
	 */
	public void delInstance() {

		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Lays out item icons in a grid of four columns 113 units apart; onRefresh draws with
	 * drawIconBoxNew instead. An active bring flag takes the first cell, so item icons start from
	 * cell 1.
	 */
	void drawIconBox(GPFrameBuffer buffer, Paint paint) {

		int count = 0;
		List<GPItem> arrayItem;

		arrayItem = GPPlayStorage.getIns().getUsingItemList();

		int bringFlag = GPPlayStorage.getIns().getInt(GPPlayI.BRING_FLG);

		// The colour layer is picked by (bringFlag - 1) % 5; for example, a flag of 7 gives 6 % 5
		// = 1, so ctlpnli_icon_bg_blue + 1 is used.
		if (bringFlag != 0) {	// 自動掴みアイテムを使用している場合

			int x = (GPResStorage.ctlpnlp_itemIcon[0] + 0);
			int y = (GPResStorage.ctlpnlp_itemIcon[1] + 5);

			// BGの描画
			buffer.canvas().drawBitmap(
					GPResStorage.bitmaps[GPResStorage.ctlpnli_icon_bg_white],
					x + 0,
					y + 36, paint);
			// BGの描画
			buffer.canvas().drawBitmap(
					GPResStorage.bitmaps[(GPResStorage.ctlpnli_icon_bg_blue + ((bringFlag - 1) % 5))],
					x + 0,
					y + 36, paint);

			// アイコンの描画
			buffer.canvas().drawBitmap(
					GPResStorage.bitmaps[GPResStorage.ctlpnli_icon_ture],
					x + 0,
					y + 36, paint);

			count += 1;
		}

		if (arrayItem != null) {
			for (int i = 0; i < arrayItem.size(); i++) {

				GPItem item = arrayItem.get(i);
				if (item != null) {

					int imageId = GPItem.getItemImageId(item);
					if (imageId != -1) {

						// Each row holds four icons. Cells 0 to 3 sit 36 units lower than cells 4
						// to 7, and from cell 8 on each further row moves up 36: cell 9 gives 9 /
						// 4 = 2, so y is reduced by (2 - 1) * 36 = 36.
						int x = (GPResStorage.ctlpnlp_itemIcon[0] + ((count % 4) * 113));
						int y = (GPResStorage.ctlpnlp_itemIcon[1] + 5);

						if (count < 4) {
							y += 36;
						} else if (count > 7) {
							y = y - (count / 4 - 1) * 36;
						}

						// BGの描画
						buffer.canvas().drawBitmap(
								GPResStorage.bitmaps[GPResStorage.ctlpnli_icon_bg_white],
								x, y, paint);

						if (item.hasLimitTime()) {	// 期間制限アイテムの場合
							// ゲージ表示含めたアイコンを描画

							Bitmap icon_bg = GPResStorage.bitmaps[GPResStorage.ctlpnli_icon_bg_blue];
							int width = icon_bg.getWidth();
							int height = icon_bg.getHeight();

							long remainSec = GPPlayStorage.getIns().getItemState(GPItem.getItemGenre(item)).getRemainTime();

							int dstWidth = 0;
							if (remainSec > 0) {
								// The remaining time is in milliseconds and is first reduced to
								// whole seconds. For example, 30000 ms left, a 100-unit-wide
								// bitmap and a 60-second effect give 30 * 100 / 60 = 50 units. An
								// effect time of zero would divide by zero, so hasLimitTime items
								// need a positive effect time.
								dstWidth = (int) (remainSec / 1000) * width / item.getEffectTimeSecond();
							}
							if (dstWidth < 0) {
								dstWidth = 0;
							}

							// The source and destination rectangles have the same width, so the
							// gauge shows the left part of the bitmap without stretching.
							Rect src = new Rect(0, 0, 0 + dstWidth, 0 + height);
							Rect dst = new Rect(x, y, x + dstWidth, y + height);

							// ゲージ描画
							buffer.canvas().drawBitmap(
									GPResStorage.bitmaps[GPResStorage.ctlpnli_icon_bg_blue],
									src, dst, paint);
						} else {
							// BGの描画
							buffer.canvas().drawBitmap(
									GPResStorage.bitmaps[GPResStorage.ctlpnli_icon_bg_rainbow],
									x, y, paint);
						}

						// アイコンの描画
						buffer.canvas().drawBitmap(
								GPResStorage.bitmaps[imageId],
								x, y, paint);
					}
				}

				// 表示位置は描画の有無に関わらず進める.
				count += 1;
			}
		}
	}

	/**
	 * Draws the bring indicator plus five fixed slots: 0 for the setting tickets, 1 for bonus cut,
	 * 2 for auto play, 3 for awakening and triple three, and 4 for emperor. Each slot shows one
	 * representative item chosen from the list of items in use, or a blank image if none applies.
	 */
	void drawIconBoxNew(GPFrameBuffer buffer, Paint paint) {

		List<GPItem> arrayItem = GPPlayStorage.getIns().getUsingItemList();
		int bringFlag = GPPlayStorage.getIns().getInt(GPPlayI.BRING_FLG);

		int drawX, drawY;

		drawX = GPResStorage.ctrlpnlp_itemIcon_bring[0];
		drawY = GPResStorage.ctrlpnlp_itemIcon_bring[1];

		if (bringFlag != 0) {	// 自動掴みアイテムを使用している場合

			// 背景の種類を決定.
			int i;
			// Maps the flag to an offset from ctrlpnl_icon_bg_white_new: 2 to 5 give 1 to 4, 6 and
			// 7 share 5, 8 gives 6, 9 gives 8, and any other value, including 1, gives 0. Offset 7
			// is never chosen.
			switch (bringFlag) {
				case 2:
					i = 1;
					break;
				case 3:
					i = 2;
					break;
				case 4:
					i = 3;
					break;
				case 5:
					i = 4;
					break;
				case 6:
				case 7:
					i = 5;
					break;
				case 8:
					i = 6;
					break;
				case 9:
					i = 8;
					break;
				default:
					i = 0;
					break;
			}

			Bitmap bmpBG = GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_bg_white_new + i];	// 白背景タイプ
			Bitmap bmpTIcon = GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_ture_new];	// 共通タイプ

			// 背景の描画.
			buffer.canvas().drawBitmap(bmpBG, drawX, drawY, paint);
			// アイコンの描画
			buffer.canvas().drawBitmap(bmpTIcon, drawX, drawY, paint);

		} else {
			buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_ture_blank_new], drawX, drawY, paint);
		}
		
		if (arrayItem != null) {
			
			/*
			 * 使用状態を初期化.
			 */
			boolean[] aFlg = new boolean[5];
			for (int i = 0; i < 5; i++) {
				aFlg[i] = false;
			}

			/*
			 * 各枠に表示する代表アイテムを決定.
			 */
			GPItem[] arrayEnableItem = new GPItem[5];
			int menucode = 0;
			GPItem tmpItem = null;

			// A later item in the list replaces the current holder of its slot unless the rules
			// below keep the holder. Slot 0 keeps the last setting item, and the BRING variant of
			// emperor and bonus cut always wins over its plain form. Slot 3 ranks AWAKENING over
			// TRIPLE_THREE_BRING over TRIPLE_THREE. In slot 2, AUTO_MASTER_BRING always wins,
			// AUTO_MASTER replaces anything except it, AUTO_NONSTOP_BRING does not replace
			// AUTO_MASTER, and AUTO_NONSTOP does not replace either BRING type. Types outside
			// these cases are ignored.
			int max = arrayItem.size();
			for (int i = 0; i < max; i++) {

				GPItem item = arrayItem.get(i);

				if (item != null) {

					menucode = item.getItemType();
					switch (menucode) {
					case GPItem.ITEM_TYPE_SET_MAX:
					case GPItem.ITEM_TYPE_SET_SEMIMAX:
					case GPItem.ITEM_TYPE_SET_HIGH:
					case GPItem.ITEM_TYPE_SET_HEAVENHELL:
					case GPItem.ITEM_TYPE_SET_RANDOM:
					case GPItem.ITEM_TYPE_SET_RANDOMHIGH:
					case GPItem.ITEM_TYPE_SET_UP1:
					case GPItem.ITEM_TYPE_SET_UP2:
					case GPItem.ITEM_TYPE_SET_UP3:
					case GPItem.ITEM_TYPE_SET_UP4:
						arrayEnableItem[0] = item;
						break;
					case GPItem.ITEM_TYPE_EMPEROR:
						tmpItem = arrayEnableItem[4];
						if (tmpItem == null) {	// 空の場合
							arrayEnableItem[4] = item;
						} else {	// 既に有効代表アイテムがある場合
							if (tmpItem.getItemType() != GPItem.ITEM_TYPE_EMPEROR_BRING) {
								arrayEnableItem[4] = item;
							}
						}
						break;
					case GPItem.ITEM_TYPE_EMPEROR_BRING:
						arrayEnableItem[4] = item;
						break;
					case GPItem.ITEM_TYPE_AUTO_NONSTOP:
						tmpItem = arrayEnableItem[2];
						if (tmpItem == null) {	// 空の場合
							arrayEnableItem[2] = item;
						} else {	// 既に有効代表アイテムがある場合
							if (tmpItem.getItemType() != GPItem.ITEM_TYPE_AUTO_NONSTOP_BRING) {
								if (tmpItem.getItemType() != GPItem.ITEM_TYPE_AUTO_MASTER_BRING) {
									arrayEnableItem[2] = item;
								}
							}
						}
						break;
					case GPItem.ITEM_TYPE_AUTO_NONSTOP_BRING:
						tmpItem = arrayEnableItem[2];
						if (tmpItem == null) {	// 空の場合
							arrayEnableItem[2] = item;
						} else {	// 既に有効代表アイテムがある場合
							if (tmpItem.getItemType() != GPItem.ITEM_TYPE_AUTO_MASTER) {
								if (tmpItem.getItemType() != GPItem.ITEM_TYPE_AUTO_MASTER_BRING) {
									arrayEnableItem[2] = item;
								}
							}
						}
						break;
					case GPItem.ITEM_TYPE_AUTO_MASTER:
						tmpItem = arrayEnableItem[2];
						if (tmpItem == null) {	// 空の場合
							arrayEnableItem[2] = item;
						} else {	// 既に有効代表アイテムがある場合
							if (tmpItem.getItemType() != GPItem.ITEM_TYPE_AUTO_MASTER_BRING) {
								arrayEnableItem[2] = item;
							}
						}
						break;
					case GPItem.ITEM_TYPE_AUTO_MASTER_BRING:
						arrayEnableItem[2] = item;
						break;
					case GPItem.ITEM_TYPE_TRIPLE_THREE:
						tmpItem = arrayEnableItem[3];
						if (tmpItem == null) {	// 空の場合
							arrayEnableItem[3] = item;
						} else {	// 既に有効代表アイテムがある場合
							if (tmpItem.getItemType() != GPItem.ITEM_TYPE_AWAKENING) {
								if (tmpItem.getItemType() != GPItem.ITEM_TYPE_TRIPLE_THREE_BRING) {
									arrayEnableItem[3] = item;
								}
							}
						}
						break;
					case GPItem.ITEM_TYPE_TRIPLE_THREE_BRING:
						tmpItem = arrayEnableItem[3];
						if (tmpItem == null) {	// 空の場合
							arrayEnableItem[3] = item;
						} else {	// 既に有効代表アイテムがある場合
							if (tmpItem.getItemType() != GPItem.ITEM_TYPE_AWAKENING) {
								arrayEnableItem[3] = item;
							}
						}
						break;
					case GPItem.ITEM_TYPE_AWAKENING:
						arrayEnableItem[3] = item;
						break;
					case GPItem.ITEM_TYPE_BONUSCUT:
						tmpItem = arrayEnableItem[1];
						if (tmpItem == null) {	// 空の場合
							arrayEnableItem[1] = item;
						} else {	// 既に有効代表アイテムがある場合
							if (tmpItem.getItemType() != GPItem.ITEM_TYPE_BONUSCUT_BRING) {
								arrayEnableItem[1] = item;
							}
						}
						break;
					case GPItem.ITEM_TYPE_BONUSCUT_BRING:
						arrayEnableItem[1] = item;
						break;
					default:
						break;
					}
				}
			}

			/*
			 * 描画
			 */
			for (int i = 0; i < 5; i++) {

				// Each slot starts at the setting position; the position switch below moves only
				// the non-setting types, so slot 0 items stay here.
				drawX = GPResStorage.ctrlpnlp_itemIcon_setting[0];
				drawY = GPResStorage.ctrlpnlp_itemIcon_setting[1];
				
				GPItem item = arrayEnableItem[i];
				if (item != null) {
					// 表示位置を決定.
					menucode = item.getItemType();
					switch (menucode) {
					case GPItem.ITEM_TYPE_EMPEROR:
					case GPItem.ITEM_TYPE_EMPEROR_BRING:	drawX = GPResStorage.ctrlpnlp_itemIcon_emperor[0];
								drawY = GPResStorage.ctrlpnlp_itemIcon_emperor[1];
								break;
					case GPItem.ITEM_TYPE_AUTO_NONSTOP_BRING:
					case GPItem.ITEM_TYPE_AUTO_MASTER_BRING:
					case GPItem.ITEM_TYPE_AUTO_NONSTOP:
					case GPItem.ITEM_TYPE_AUTO_MASTER:	drawX = GPResStorage.ctrlpnlp_itemIcon_auto[0];
								drawY = GPResStorage.ctrlpnlp_itemIcon_auto[1];
								break;
					case GPItem.ITEM_TYPE_BONUSCUT_BRING:
					case GPItem.ITEM_TYPE_BONUSCUT:	drawX = GPResStorage.ctrlpnlp_itemIcon_bonuscut[0];
								drawY = GPResStorage.ctrlpnlp_itemIcon_bonuscut[1];
								break;
					case GPItem.ITEM_TYPE_AWAKENING:
					case GPItem.ITEM_TYPE_TRIPLE_THREE:
					case GPItem.ITEM_TYPE_TRIPLE_THREE_BRING:	drawX = GPResStorage.ctrlpnlp_itemIcon_break[0];
								drawY = GPResStorage.ctrlpnlp_itemIcon_break[1];
								break;
					default:
								break;
					}

					int enableItemType = arrayEnableItem[i].getItemType();
					int ourResId;
					
					/*
					 * 表示するアイコンを決定.
					 */
					switch (enableItemType) {
					case GPItem.ITEM_TYPE_EMPEROR:
					case GPItem.ITEM_TYPE_EMPEROR_BRING:
								ourResId =  GPResStorage.ctrlpnl_icon_emperor_new;
								break;
					case GPItem.ITEM_TYPE_AWAKENING:
								ourResId =  GPResStorage.ctlpnli_icon_awakening;
								break;
					case GPItem.ITEM_TYPE_TRIPLE_THREE:
					case GPItem.ITEM_TYPE_TRIPLE_THREE_BRING:
								ourResId =  GPResStorage.ctrlpnl_icon_break_new;
								break;
					case GPItem.ITEM_TYPE_BONUSCUT_BRING:
					case GPItem.ITEM_TYPE_BONUSCUT:
								ourResId =  GPResStorage.ctrlpnl_icon_bcut_new;
								break;
					case GPItem.ITEM_TYPE_AUTO_MASTER:
					case GPItem.ITEM_TYPE_AUTO_MASTER_BRING:
								ourResId =  GPResStorage.ctrlpnl_icon_tatujin_new;
								break;
					case GPItem.ITEM_TYPE_AUTO_NONSTOP:
					case GPItem.ITEM_TYPE_AUTO_NONSTOP_BRING:
								ourResId =  GPResStorage.ctrlpnl_icon_nonstop_new;
								break;
					case GPItem.ITEM_TYPE_SET_MAX:	// 最大チケ
								ourResId =  GPResStorage.ctrlpnl_icon_maxticket_new;
								break;
					case GPItem.ITEM_TYPE_SET_SEMIMAX:	// ミニマキ
								ourResId =  GPResStorage.ctrlpnl_icon_minimaxticket_new;
								break;
					case GPItem.ITEM_TYPE_SET_HIGH:	// チケ
								ourResId =  GPResStorage.ctrlpnl_icon_ticket_new;
								break;
					case GPItem.ITEM_TYPE_SET_HEAVENHELL:	// 生き残れ
								ourResId =  GPResStorage.ctrlpnl_icon_dead_or_alive_new;
								break;
					case GPItem.ITEM_TYPE_SET_RANDOM:	// 乱舞
								ourResId =  GPResStorage.ctrlpnl_icon_random_new;
								break;
					case GPItem.ITEM_TYPE_SET_RANDOMHIGH:	// 乱舞
								ourResId =  GPResStorage.ctrlpnl_icon_kou_random_new;
								break;
					case GPItem.ITEM_TYPE_SET_UP1:	// 設定変更
								ourResId =  GPResStorage.ctrlpnl_icon_setei_1_new;
								break;
					case GPItem.ITEM_TYPE_SET_UP2:	// 設定変更
								ourResId =  GPResStorage.ctrlpnl_icon_setei_2_new;
								break;
					case GPItem.ITEM_TYPE_SET_UP3:	// 設定変更
								ourResId =  GPResStorage.ctrlpnl_icon_setei_3_new;
								break;
					case GPItem.ITEM_TYPE_SET_UP4:	// 設定変更
								ourResId =  GPResStorage.ctrlpnl_icon_setei_4_new;
								break;
					default:
								ourResId =  -1;
								break;

					}
					
					// Limited-time items get a green gauge whose width follows the remaining time;
					// other items get the full rainbow background. The icon is always drawn over
					// that background.
					if (ourResId != -1) {

							// 背景表示.
							if (arrayEnableItem[i].hasLimitTime()) {	// 期間制限アイテムの場合

								Bitmap icon_bg = GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_bg_green_new];
								int width = icon_bg.getWidth();
								int height = icon_bg.getHeight();

								long remainSec = GPPlayStorage.getIns().getItemState(GPItem.getItemGenre(arrayEnableItem[i])).getRemainTime();

								int dstWidth = 0;
								if (remainSec > 0) {
									// Same integer gauge width as in drawIconBox: remaining
									// milliseconds reduced to seconds, times the bitmap width,
									// divided by the effect seconds, and clamped at zero.
									dstWidth = (int) (remainSec / 1000) * width / arrayEnableItem[i].getEffectTimeSecond();
								}
								if (dstWidth < 0) {
									dstWidth = 0;
								}
								
								Rect src = new Rect(0, 0, 0 + dstWidth , 0 + height );
								Rect dst = new Rect(drawX, drawY, drawX + dstWidth, drawY + height);
								
								// ゲージタイプで描画.
								buffer.canvas().drawBitmap
								(	GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_bg_green_new],
									src, dst, paint
								);
							}else{	// 期間制限アイテムではない場合
								// BGの描画
								buffer.canvas().drawBitmap
								(	GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_bg_rainbow_new],
									drawX, drawY, paint
								);
							}

							// アイコンの描画
							buffer.canvas().drawBitmap
							(	GPResStorage.bitmaps[ourResId],
								drawX, drawY, paint
							);
					}
				} else if (i == 0) {	// 空枠の描画
					// An empty slot shows its blank image at that slot's own fixed position.
					buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_maxticket_blank_new],
							GPResStorage.ctrlpnlp_itemIcon_setting[0], GPResStorage.ctrlpnlp_itemIcon_setting[1], paint);
				} else if (i == 1) {
					buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_bcut_blank_new],
							GPResStorage.ctrlpnlp_itemIcon_bonuscut[0], GPResStorage.ctrlpnlp_itemIcon_bonuscut[1], paint);
				} else if (i == 2) {
					buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_nonstop_blank_new],
							GPResStorage.ctrlpnlp_itemIcon_auto[0], GPResStorage.ctrlpnlp_itemIcon_auto[1], paint);
				} else if (i == 3) {
					buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_break_blank_new],
							GPResStorage.ctrlpnlp_itemIcon_break[0], GPResStorage.ctrlpnlp_itemIcon_break[1], paint);
				} else if (i == 4) {
					buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_emperor_blank_new],
							GPResStorage.ctrlpnlp_itemIcon_emperor[0], GPResStorage.ctrlpnlp_itemIcon_emperor[1], paint);
				}
			}
		} else {
			// 全ての空枠を描画
			buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_maxticket_blank_new],
					GPResStorage.ctrlpnlp_itemIcon_setting[0], GPResStorage.ctrlpnlp_itemIcon_setting[1], paint);
			// With no item list, all five slots show their blank images.
			buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_bcut_blank_new],
					GPResStorage.ctrlpnlp_itemIcon_bonuscut[0], GPResStorage.ctrlpnlp_itemIcon_bonuscut[1], paint);
			buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_nonstop_blank_new],
					GPResStorage.ctrlpnlp_itemIcon_auto[0], GPResStorage.ctrlpnlp_itemIcon_auto[1], paint);
			buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_break_blank_new],
					GPResStorage.ctrlpnlp_itemIcon_break[0], GPResStorage.ctrlpnlp_itemIcon_break[1], paint);
			buffer.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.ctrlpnl_icon_emperor_blank_new],
					GPResStorage.ctrlpnlp_itemIcon_emperor[0], GPResStorage.ctrlpnlp_itemIcon_emperor[1], paint);
		}
		
		
	}
	
	/**
	 * Fits the simulator view into the available size, then converts that factor into panel units.
	 * For example, if getAdjustScale returns 0.5 and simViewWidth is 1500, then _scale = 0.5 *
	 * 1500 / 750 = 1.0, and the SLOT panel measures 750 by 332.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize, heightSize;
		float scales;
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		widthSize = MeasureSpec.getSize(widthMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// スケールの取得
		scales = GPViewUtil
			.getAdjustScale(
				GPInfoStorage.simViewWidth, GPInfoStorage.simViewHeight, 
				widthSize, heightSize);
		
		// The float cast keeps simViewWidth / Width from truncating to an integer.
		_scale = scales * ((float)GPInfoStorage.simViewWidth /Width );

		setMeasuredDimension((int) (Width * _scale), (int) (Height * _scale));
	}

	/**
	 * Returns early after onFree has released the buffer; otherwise it blits the finished main
	 * buffer scaled by _scale on both axes.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (_frameBuffer == null) { return; }
		_frameBuffer.panelDraw(canvas, _scale, _scale);
		GPTaskTimer.setRefresh();
	}

    /**
     * Draws nothing unless drawType is 0, 1 or 2, but both buffers are still cleared, so other
     * values leave the panel transparent. The handle and the bonus cut panel go into the main
     * buffer first; the sub buffer is copied in last and covers them wherever they overlap.
     */
    public void onRefresh() {
		if (_frameBuffer == null) { return; }

		// スクリーンの作成.
		Paint paint = new Paint();
		
		// フレームクリア.
		_frameBuffer.canvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	    // CLEAR mode resets every pixel to transparent, so nothing from the previous frame remains
	    // under the new drawing.
	    _frameBuffer_sub.canvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

	    if(drawType == 0 || drawType == 1 || drawType == 2) {

		    GPController controller = ((GPActivity)_context).getController();
		    GPSimulatorSceneBase scene = (GPSimulatorSceneBase)((GPActivity)_context).getScene();

		    // パチンコ用 直付け ハンドル画像
		    if (GPInfoStorage.appMode == GPMode.PACHI) {
		    	scene.getPachiHandle().drawHandle(this, _frameBuffer, paint);
			}

		    // ボーナスカットビュー
		    if(controller.getDispBonusCutView()) {
		    	scene.getBonusCutPanel().drawPanle(this, _frameBuffer, paint);
			}

		    // 背景 部品(両機種共通)
			_frameBuffer_sub.canvas().drawBitmap(
					GPResStorage.bitmaps[GPResStorage.ctrlpnl_background_new],
					GPResStorage.ctlpnlp_body[0],
					GPResStorage.ctlpnlp_body[1],
					paint);

			// The button matching scene.reqPopUp is drawn with its id + 1 bitmap: ITEM for item,
			// MENU for menu, SHOP for shop, GACHA for gacha and BACK for end. Any other value
			// draws all five buttons with their base bitmaps.
			if (scene.reqPopUp == GPSimulatorSceneBase.POPUP_REQUEST_ITEM) {
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new, GPResStorage.ctlpnlp_menu);
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_shop_new, GPResStorage.ctlpnlp_shop);
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new + 1, GPResStorage.ctlpnlp_item);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new + 1, GPResStorage.ctlpnlp_item);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_gacha_new, GPResStorage.ctlpnlp_gacha);
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_end_new, GPResStorage.ctlpnlp_end);
			} else if (scene.reqPopUp == GPSimulatorSceneBase.POPUP_REQUEST_MENU) {
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new + 1, GPResStorage.ctlpnlp_menu);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new + 1, GPResStorage.ctlpnlp_menu);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_shop_new, GPResStorage.ctlpnlp_shop);
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_gacha_new, GPResStorage.ctlpnlp_gacha);
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_end_new, GPResStorage.ctlpnlp_end);
			} else if (scene.reqPopUp == GPSimulatorSceneBase.POPUP_REQUEST_SHOP) {
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new, GPResStorage.ctlpnlp_menu);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new, GPResStorage.ctlpnlp_menu);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_shop_new + 1, GPResStorage.ctlpnlp_shop);
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_gacha_new, GPResStorage.ctlpnlp_gacha);
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_end_new, GPResStorage.ctlpnlp_end);
			} else if (scene.reqPopUp == GPSimulatorSceneBase.POPUP_REQUEST_GACHA) {
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new, GPResStorage.ctlpnlp_menu);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new, GPResStorage.ctlpnlp_menu);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_shop_new, GPResStorage.ctlpnlp_shop);
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_gacha_new + 1, GPResStorage.ctlpnlp_gacha);
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_end_new, GPResStorage.ctlpnlp_end);
			} else if (scene.reqPopUp == GPSimulatorSceneBase.POPUP_REQUEST_BACK) {
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new, GPResStorage.ctlpnlp_menu);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new, GPResStorage.ctlpnlp_menu);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_shop_new, GPResStorage.ctlpnlp_shop);
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_gacha_new, GPResStorage.ctlpnlp_gacha);
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_end_new + 1, GPResStorage.ctlpnlp_end);
			} else {
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new, GPResStorage.ctlpnlp_menu);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_menu_new, GPResStorage.ctlpnlp_menu);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_shop_new, GPResStorage.ctlpnlp_shop);
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_item_new, GPResStorage.ctlpnlp_item);
				}
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_gacha_new, GPResStorage.ctlpnlp_gacha);
				drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_end_new, GPResStorage.ctlpnlp_end);
			}

			// The auto button uses its base bitmap only while autoplay is OFF, and id + 1 for any
			// other autoplay type; SLOT and pachinko modes each have their own bitmap pair.
			if (controller.getAutoPlayType() == GPAutoPlay.OFF) {
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_autoplay_slot_new, GPResStorage.ctlpnlp_auto);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_autoplay_pachi_new, GPResStorage.ctlpnlp_auto);
				}
			} else {
				if (GPInfoStorage.appMode == GPMode.SLOT) {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_autoplay_slot_new + 1, GPResStorage.ctlpnlp_auto);
				} else {
					drawImage(_frameBuffer_sub, paint, GPResStorage.ctrlpnl_autoplay_pachi_new + 1, GPResStorage.ctlpnlp_auto);
				}
			}

			drawIconBoxNew(_frameBuffer_sub, paint);

			// マーキーの描画.
			GPMarqueeMessage.drawMarqueeMsg(_frameBuffer_sub, paint);

			// Heap tracking runs only for the stab and local servers; Java usage is the total heap
			// minus its free part, and only increases are stored.
			int server = (new GPIniStorage()).getServer();
			if (server == GPIniStorage.ServerStab || server == GPIniStorage.ServerLocal) {
				paint.setTextSize(25);
				paint.setColor(Color.BLUE);

				long nativeUsedSize = Debug.getNativeHeapAllocatedSize();
				Runtime info = Runtime.getRuntime();
				long hused = info.totalMemory() - info.freeMemory();

				if (nativeUsedSize > nativeHeapMax) {
					nativeHeapMax = nativeUsedSize;
				}
				if (hused > javaHeapMax) {
					javaHeapMax = hused;
				}
			}


			// In pachinko mode the strip is placed HANDLE_HEIGHT (112) units down, below the
			// handle area drawn earlier.
			if (GPInfoStorage.appMode == GPMode.SLOT) {
				_frameBuffer.canvas().drawBitmap(_frameBuffer_sub.bitmap(), 0, 0, paint);
			} else {
				_frameBuffer.canvas().drawBitmap(_frameBuffer_sub.bitmap(), 0, GPControlPanel.HANDLE_HEIGHT, paint);
			}
		}
    }

	/**
	 * Touches in the panel's hit areas are hit-tested in order (menu, auto, item, shop, gacha,
	 * end, bonus cut), so the first rectangle that matches wins where the extended rectangles
	 * overlap. Any other touch goes to the pachinko handle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// While the controller marks touches invalid, every event is consumed and ignored.
		if (((GPActivity)_context).getController().touchEventInvalid) { return true; }
		
		// Returning false here, and in the bonus cut branches below, on ACTION_DOWN tells Android
		// not to deliver the rest of the gesture to this view.
		if (drawType == 3 || drawType == 4) 
		{
			return false;
		}
		
		boolean isEnableAction = false;	// アクションが何かしら行われたか否か.
		GPSimulatorSceneBase scene = ((GPSimulatorSceneBase)((GPActivity)_context).getScene());
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			powerFlag = false;

			// The menu button sends a KEYCODE_MENU down event on press and the matching up event
			// on release, so the activity sees a full key press. The autoplay toggle acts
			// immediately on press and redraws the panel at once.
			if (chkTouchImageButton(MenuRect, event.getX(), event.getY())) {
				// メニュー起動要求を発行.
				KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
				((GPActivity)_context).dispatchKeyEvent(keyDown);
				GPResStorage.playTouchSound();
				isEnableAction = true;
			} else if (chkTouchImageButton(AutoRect, event.getX(), event.getY())) {
				// オートプレイの切り替え.
				GPResStorage.playTouchSound();
				((GPActivity)_context).getController().requestAutoplay(GPAutoPlayOpe.ON_OFF);
				panelUpDate();
				isEnableAction = true;
			} else if (chkTouchImageButton(ItemRect, event.getX(), event.getY())
					|| chkTouchImageButton(ShopRect, event.getX(), event.getY())
					|| chkTouchImageButton(GachaRect, event.getX(), event.getY())
					|| chkTouchImageButton(EndRect, event.getX(), event.getY())) {
				// 離した時に処理する.
				isEnableAction = true;
			} else if (chkTouchImageButton(BonusCutRect, event.getX(), event.getY())) {

				boolean ret = false;

				if(scene.getController().getDispBonusCutView()) {	// 有効の場合はタッチ検出
					ret = scene.getBonusCutPanel().onTouchEvent(event);
				}

				isEnableAction = ret;
				if(!isEnableAction) return false;
			} else {
				// ハンドルの操作性.
				isEnableAction = scene.getPachiHandle().onTouchEvent(event);
			}
			break;
		// Any move the handle consumes marks the gesture as a drag, which turns the later release
		// into a handle event.
		case MotionEvent.ACTION_MOVE:
			 if (scene.getPachiHandle().onTouchEvent(event)) {
				// ハンドルの操作性.
				 isEnableAction = true;
				 powerFlag = true;
			}
			break;
		case MotionEvent.ACTION_UP:

			// Buttons are tested at the release point, so pressing one button and releasing on
			// another fires the second. The touch sound plays even when an open dialog blocks the
			// popup request.
			if (powerFlag) {
				if (scene.getPachiHandle().onTouchEvent(event)) {
					// ハンドルの操作性.
					isEnableAction = true;
				}
			} else {
				if (chkTouchImageButton(MenuRect, event.getX(), event.getY())) {
					// メニュー起動要求を発行.
					KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_MENU);
					((GPActivity)_context).dispatchKeyEvent(keyUp);
					isEnableAction = true;
				} else if (chkTouchImageButton(AutoRect, event.getX(), event.getY())) {
					// 押した時に処理済み.
					isEnableAction = true;
				} else if (chkTouchImageButton(ItemRect, event.getX(), event.getY())) {
					// アイテム起動要求を発行.
					GPResStorage.playTouchSound();
					if (GPMyDialog.isShowDialog() == false) {
						scene.popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_ITEM);
					}					
					isEnableAction = true;
				} else if (chkTouchImageButton(ShopRect, event.getX(), event.getY())) {
					// ショップ起動要求を発行.
					GPResStorage.playTouchSound();
					if (GPMyDialog.isShowDialog() == false) {
						scene.popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_SHOP);
					}					
					isEnableAction = true;
				} else if (chkTouchImageButton(GachaRect, event.getX(), event.getY())) {
					// ガチャ起動要求を発行.
					GPResStorage.playTouchSound();
					if (GPMyDialog.isShowDialog() == false) {
						scene.popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_GACHA);
					}					
					isEnableAction = true;
				} else if (chkTouchImageButton(EndRect, event.getX(), event.getY())) {
					// やめる起動要求を発行.
					GPResStorage.playTouchSound();
					if (GPMyDialog.isShowDialog() == false) {
						scene.popUpRequest(GPSimulatorSceneBase.POPUP_REQUEST_BACK);
					}					
					isEnableAction = true;
				} else if (chkTouchImageButton(BonusCutRect, event.getX(), event.getY())) {

					boolean ret = false;

					if(scene.getController().getDispBonusCutView()) {	// 有効の場合はタッチ検出
						ret = scene.getBonusCutPanel().onTouchEvent(event);
					}

					isEnableAction = ret;
					if(!isEnableAction) return false;
				} else {
					// ハンドルの操作性.
					isEnableAction = scene.getPachiHandle().onTouchEvent(event);
				}
			}
			// Cleared so the next gesture starts in button mode.
			powerFlag = false;
			break;
		// Cancel goes to the handle only; powerFlag is reset by the next ACTION_DOWN.
		case MotionEvent.ACTION_CANCEL:
			if (scene.getPachiHandle().onTouchEvent(event)) {
				// ハンドルの操作性.
				isEnableAction = true;
			}
			break;
		default:
			break;
		}

		// 何もアクションが走らなければ親に処理を回す
		if (isEnableAction == false) {
			// Unhandled events still reach View's default handling, but this method reports the
			// event as consumed unless an earlier branch returned false.
			super.onTouchEvent(event);
		}
		return true;
		
	}

	/**
	 * After this, onDraw and onRefresh return at once because the buffers are null, and
	 * panelUpDate returns because the context is null. Touch handling still needs the context and
	 * rectangles, so the view must stop receiving touches.
	 */
	public void onFree() {
		LogUtil.d("onFree", "GPControlPanel");
		
		delInstance();
		if (mHandler != null) { mHandler = null; }
		if (_context != null) {_context = null;}

		if (_frameBuffer != null) {
			_frameBuffer.onFree();
			_frameBuffer = null;
		}
		if (_frameBuffer_sub != null) {
			_frameBuffer_sub.onFree();
			_frameBuffer_sub = null;
		}
		GPTaskTimer.stop();

		MenuRect = null;
		AutoRect = null;
		ItemRect = null;
		ShopRect = null;
		GachaRect = null;
		EndRect = null;
		BonusCutRect = null;
	}

	/**
	 * Redraws the panel and schedules onDraw through invalidate. While the activity is not
	 * current, it reposts itself on the activity handler and retries on each pass until the
	 * activity becomes current or onFree clears the context.
	 */
	public void panelUpDate() {

		if(_context == null) {
			return;
		}
		
		if(((GPActivity)_context).isCurrent() == false) {	// 現在位置にある画面が自身では無い場合
			
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					panelUpDate();
				}
				
			});
			
			return;
		}
		
		// While GPMarqueeMessage.drawFlag is set, the panel is neither redrawn nor invalidated.
		if(!GPMarqueeMessage.drawFlag) {
			onRefresh();
			invalidate();
		}
	}

}
