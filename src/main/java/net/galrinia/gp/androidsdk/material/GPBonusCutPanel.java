/*
 * Draws the bonus-cut speed strip into the panel buffer and turns taps on its three buttons into a
 * setBonusCutType call on the controller. Drawing and hit-testing both place images through
 * slotRect, so the touch areas match the drawn buttons. The pressed index is shared between
 * onTouchEvent, which sets it, and drawPanle, which shows the pressed frame. A handled touch asks
 * the control panel to redraw.
 */
package net.galrinia.gp.androidsdk.material;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPResStorage;

/**
 * <PRE>
 *  ボーナスカット中にコントロールパネルへ出す消化速度の切替帯.
 *  帯の左端にボーナスカット中のランプ、その右に 通常・高速・超高速 の3ボタンを等間隔に並べる.
 *  画像は各3枚で +0:通常 +1:押下中 +2:選択中.
 * </PRE>
 */
public class GPBonusCutPanel {

	/** ボタンの並び(帯を4等分した2枠目から) */
	private static final GPBonusCutType[] TYPES = {
		GPBonusCutType.OFF, GPBonusCutType.HIGHSPEED, GPBonusCutType.SUPERFAST
	};

	/** 所有者である本体. */
	private GPActivity _activity = null;

	/** 押下中のボタン(TYPESの添字、無ければ-1). */
	private int pressed = -1;

	/**
	 * コンストラクタ.
	 * @param activity : 本体.
	 */
	public GPBonusCutPanel(GPActivity activity) {
		_activity = activity;
	}

	/**
	 * 種類ごとの先頭画像番号.
	 */
	private static int imageOf(GPBonusCutType type) {
		switch (type) {
			case HIGHSPEED: return GPResStorage.bnscutpanel_high;
			case SUPERFAST: return GPResStorage.bnscutpanel_super;
			default:        return GPResStorage.bnscutpanel_off;
		}
	}

	/**
	 * 帯の slot 枠目(0～3)に置く画像の矩形（サイズアップ前の論理サイズ）.
	 * 帯の背景を4等分し、その中央に置く.
	 */
	private static Rect slotRect(int slot, int resId) {
		Bitmap bg = GPResStorage.bitmaps[GPResStorage.bnscutpanel_bg];
		Bitmap img = GPResStorage.bitmaps[resId];
		// Worked example: with a 400-wide background each slot is 100 wide, so a 60-wide image in
		// slot 2 starts at bg x + 200 + 20.
		int slotW = bg.getWidth() / 4;
		int left = GPResStorage.bnscutpnlp_bg[0] + slotW * slot + (slotW - img.getWidth()) / 2;
		int top = GPResStorage.bnscutpnlp_bg[1] + (bg.getHeight() - img.getHeight()) / 2;
		return new Rect(left, top, left + img.getWidth(), top + img.getHeight());
	}

	/**
	 * パネルの描画.
	 * @param parent : 呼び出し元の子.
	 * @param buff : 描画対象バッファ.
	 * @param paint : 画像描画時に使用する描画スタイル.
	 */
	public void drawPanle(View parent, GPFrameBuffer buff, Paint paint) {

		GPBonusCutType now = _activity.getController().getBonusCutType();

		// 背景.
		buff.canvas().drawBitmap(GPResStorage.bitmaps[GPResStorage.bnscutpanel_bg],
				GPResStorage.bnscutpnlp_bg[0], GPResStorage.bnscutpnlp_bg[1], paint);

		// ランプ(高速・超高速で消化中は点灯).
		Rect lamp = slotRect(0, GPResStorage.bnscutpanel_on);
		// The lamp uses frame +0 when the type is OFF and frame +2, the selected look, for either
		// faster speed.
		int lampId = GPResStorage.bnscutpanel_on + (now != GPBonusCutType.OFF ? 2 : 0);
		buff.canvas().drawBitmap(GPResStorage.bitmaps[lampId], lamp.left, lamp.top, paint);

		// 速度ボタン.
		for (int i = 0; i < TYPES.length; i++) {
			int id = imageOf(TYPES[i]);
			Rect r = slotRect(i + 1, id);
			// The pressed frame takes priority over the selected one: a held button shows +1 even
			// when it is the current type.
			int state = (pressed == i) ? 1 : (TYPES[i] == now ? 2 : 0);
			buff.canvas().drawBitmap(GPResStorage.bitmaps[id + state], r.left, r.top, paint);
		}
	}

	/**
	 * 触れたボタンの添字(無ければ-1).
	 */
	private int hitButton(GPControlPanel ctlPanel, float x, float y) {
		for (int i = 0; i < TYPES.length; i++) {
			if (ctlPanel.chkTouchImageButton(slotRect(i + 1, imageOf(TYPES[i])), x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * タッチインベントに対応する.
	 * 押した時にボタンを押下表示にし、同じボタンの上で離した時に消化速度をコントローラへ渡す.
	 * @param me : タッチに関するイベント.
	 * @return ボタンを扱った場合true.
	 */
	public synchronized boolean onTouchEvent(MotionEvent me) {

		// コントロールパネルの取り寄せ.
		GPControlPanel ctlPanel = ((GPSimulatorSceneBase)_activity.getScene()).getCtlPanel();

		boolean ret = false;
		switch (me.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Records which button the finger landed on; -1 means the touch is not handled
				// here.
				pressed = hitButton(ctlPanel, me.getX(), me.getY());
				ret = pressed >= 0;
			} break;
			case MotionEvent.ACTION_UP: {
				if (pressed >= 0) {
					// The type changes only when the finger is released over the same button.
					// Sliding off drops the change, but the event is still reported as handled.
					if (hitButton(ctlPanel, me.getX(), me.getY()) == pressed) {
						GPResStorage.playTouchSound();
						_activity.getController().setBonusCutType(TYPES[pressed]);
					}
					ret = true;
				}
				pressed = -1;
			} break;
			case MotionEvent.ACTION_CANCEL: {
				// A cancel clears the pressed frame and reports handled only if a button was being
				// held.
				ret = pressed >= 0;
				pressed = -1;
			} break;
		}

		if (ret) {
			// The panel is redrawn only when the pressed or selected look may have changed.
			ctlPanel.panelUpDate();
		}
		return ret;
	}
}
