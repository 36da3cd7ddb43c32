/*
 * Keeps a pachinko handle's strength as a 1–5 power level and a 0–1 power fraction, sets them from
 * touches on a meter strip and draws the meter and a lever rotated to match. The layout comes from
 * GPInfoStorage.handleMode, read once in the constructor: MEMORY uses five tap segments, and GAUGE
 * uses a continuous drag. onTouchEvent passes touches to chkTouchGauge, which in GAUGE mode sets
 * power and calls setPowerLevel. drawHandle reads powerLevel, power and touchX each frame. Rects
 * are unscaled logical coordinates and are compared with touch coordinates only after
 * ctlPanel.getSclaeVal scaling.
 */
package net.galrinia.gp.androidsdk.material;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.enums.GPHandleMode;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;

/**
 * <PRE>
 *  パチンコ台のハンドルを表すクラス.
 * </PRE>
 */
public class GPPachiHandle {
	
	/**
	 * スタティック初期化.
	 */
	static {
		resetStaticVar();
	}
	
	//--------------- Dictionaries.  -------------------------------------------------
	
	/** ゲージ長さ. */
	private static final int GAUGE_W = 605;
	
	//--------------- Publics. -------------------------------------------------------
	
	//--------------- Package APIs. --------------------------------------------------
	
	//--------------- Privates. ------------------------------------------------------
	
	/** 描画フラグ. */
	private boolean drawFlag = true;
	/** パワーレベル. */
	private int powerLevel = 3;
	/** パワー値. */
	private float  power = 0.5f;
	
	/** インスタンス保持x座標. */
	private float touchX = (float)3;
	
	/** ハンドルクローズボタンの領域（サイズアップ前の論理サイズでの矩形）. */
	Rect PCloseRect = null;
	/** マッヂアの範囲（サイズアップ前の論理サイズでの長方形）. */
	Rect PMaterRect = null;
	/** マッヂアの範囲 1 （サイズアップ前の論理サイズでの長方形）. */
	Rect PMater1Rect = null;
	/** マッヂアの範囲 2 （サイズアップ前の論理サイズでの長方形）. */
	Rect PMater2Rect = null;
	/** マッヂアの範囲 3 （サイズアップ前の論理サイズでの長方形）. */
	Rect PMater3Rect = null;
	/** マッヂアの範囲 4 （サイズアップ前の論理サイズでの長方形）. */
	Rect PMater4Rect = null;
	/** マッヂアの範囲 5 （サイズアップ前の論理サイズでの長方形）. */
	Rect PMater5Rect = null;
	/** マッヂアの範囲 一覧 （サイズアップ前の論理サイズでの長方形）. */
	Rect[] rectList = null;
	/** マッヂアの全体範囲（サイズアップ前の論理サイズでの長方形）. */
	Rect PMaterAllRect = null;
	
	/** 所有者である本体. */
	private GPActivity _activity = null;
	
	/** 移動中フラグ. */
	private boolean moveFlag = false;
	
	/**
	 * リソースと定義をクリアする.
	 */
	public static void resetStaticVar() {
		
	}
	
	/**
	 * コンストラクタ.
	 * @param activity : 本体.
	 */
	public GPPachiHandle(GPActivity activity) {
		
		_activity = activity;
		
		// An 81 by 63 logical box (64+17 wide, 58+5 tall) anchored at the mini-handle position;
		// the hidden-state branch of drawHandle centers the mini lever inside it.
		PCloseRect = new Rect(
			GPResStorage.hdp_p_reber_mini[0],
			GPResStorage.hdp_p_reber_mini[1],
			GPResStorage.hdp_p_reber_mini[0] + 64 + 17,
			GPResStorage.hdp_p_reber_mini[1] + 58 + 5
		);
		
		// In both modes every meter rect shares the mini handle's top and is 96 tall, so only the
		// x ranges differ; in any other mode the meter rects and rectList stay null.
		if (GPInfoStorage.handleMode == GPHandleMode.MEMORY) {
			
			// MEMORY: PMaterRect (x 0–615) is the outer hit area, and the five adjacent segments
			// 0–100, 100–195, 195–320, 320–455 and 455–620 map rectList index i to power level
			// i+1.
			PMaterRect = new Rect(
				0, 
				GPResStorage.hdp_p_reber_mini[1], 
				615, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater1Rect = new Rect(
				0, 
				GPResStorage.hdp_p_reber_mini[1], 
				100, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater2Rect = new Rect(
				100, 
				GPResStorage.hdp_p_reber_mini[1], 
				195, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater3Rect = new Rect(
				195, 
				GPResStorage.hdp_p_reber_mini[1], 
				320, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater4Rect = new Rect(
				320, 
				GPResStorage.hdp_p_reber_mini[1], 
				455, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater5Rect = new Rect(
				455, 
				GPResStorage.hdp_p_reber_mini[1], 
				620, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			rectList = new Rect[] {PMater1Rect,PMater2Rect,PMater3Rect,PMater4Rect,PMater5Rect};
			
		} else if (GPInfoStorage.handleMode == GPHandleMode.GAUGE) {
			
			// GAUGE: PMaterRect (x 114–729) is where a drag may start, the five segments (121–196
			// … 439–524) have small gaps between them, and PMaterAllRect (0–605) is the gauge
			// whose width GAUGE_W turns a position into power.
			PMaterRect = new Rect(
				114, 
				GPResStorage.hdp_p_reber_mini[1], 
				729, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater1Rect = new Rect(
				121, 
				GPResStorage.hdp_p_reber_mini[1], 
				196, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater2Rect = new Rect(
				199, 
				GPResStorage.hdp_p_reber_mini[1], 
				274, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater3Rect = new Rect(
				279, 
				GPResStorage.hdp_p_reber_mini[1], 
				354, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater4Rect = new Rect(
				359, 
				GPResStorage.hdp_p_reber_mini[1], 
				434, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			PMater5Rect = new Rect(
				439, 
				GPResStorage.hdp_p_reber_mini[1], 
				524, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
			
			rectList = new Rect[] {PMater1Rect,PMater2Rect,PMater3Rect,PMater4Rect,PMater5Rect};
			
			PMaterAllRect = new Rect(
				0, 
				GPResStorage.hdp_p_reber_mini[1], 
				GAUGE_W, 
				GPResStorage.hdp_p_reber_mini[1] + 96
			);
		}
		
		// パワーの設定
		power = GPSettingStorage.handle_pawer;
		// 0になっていたら1にしておく.
		if (powerLevel == 0) powerLevel = 1;
	}
	
	/**
	 * 画像の描画（未スケール適用の地点へ）.
	 * @param buff	 : 描画対象バッファ.
	 * @param paint  : 画像描画時に使用する描画スタイル.
	 * @param resId  : リソースID.
	 * @param pos_xy : 箇所を示す配列.
	 */
	private static void drawImage(
		GPFrameBuffer buff,
		Paint paint,
		int resId,
		int[] pos_xy) {
		
		// Draws the whole bitmap at its own size with its top-left corner at pos_xy.
		Bitmap bitmap = GPResStorage.bitmaps[resId];
		
		buff.canvas().drawBitmap(
			bitmap, 
			pos_xy[0], 
			pos_xy[1], 
			paint);
	}
	
	/**
	 * 画像の描画（スケール適用へ）.
	 * @param buff	 : 描画対象バッファ.
	 * @param paint  : 画像描画時に使用する描画スタイル.
	 * @param resId  : リソースID.
	 * @param rct    : 画像の切り出し元矩形.
	 * @param outRct : 描画先の矩形.
	 */
	private static void drawImage(
		GPFrameBuffer buff,
		Paint paint,
		int resId,
		Rect rct,
		Rect outRct) {
		
		// Copies region rct of the bitmap and stretches it into outRct.
		Bitmap bitmap = GPResStorage.bitmaps[resId];
		
		buff.canvas().drawBitmap(
			bitmap,
			rct,
			outRct,
			paint);
	}
	
	/**
	 * マッヂアのタッチ判定.
	 */
	public boolean chkTouchGauge(float x_pos ,float y_pos){
		
		// スケール操作を使いたいのでコントロールパネルを取り寄せ.
		GPControlPanel ctlPanel = ((GPSimulatorSceneBase)_activity.getScene()).getCtlPanel();
		
		// メモリゲージでの判定.
		if (GPInfoStorage.handleMode == GPHandleMode.MEMORY) {
			
			// クリック.
			if(ctlPanel.chkTouchImageButton(PMaterRect, x_pos, y_pos)){
			
				// The first segment containing the touch wins and returns true; a touch inside
				// PMaterRect but in no segment returns false and leaves the level unchanged.
				for (int i = 0; i < rectList.length; i++) {
					
					if(ctlPanel.chkTouchImageButton(rectList[i], x_pos, y_pos)){
						powerLevel = i + 1;
						return true;
					}
				}
			}
		} 
		
		// ゲージでの位置決め.
		else if (GPInfoStorage.handleMode == GPHandleMode.GAUGE) {
			
			// 移動中ではない場合のみ.
			if(!moveFlag){
				// クリックされていれば移動開始にする.
				if(ctlPanel.chkTouchImageButton(PMaterRect, x_pos, y_pos)){
					// A drag starts only inside PMaterRect, but once started it is followed
					// anywhere inside the 96-tall band, including left of the strip, where power
					// clamps to 0.
					moveFlag = true;
				}
			}
			// 移動中ならば移動.
			if(moveFlag){
				// 上側外れの場合は何もしない.
				if(ctlPanel.getSclaeVal(PMaterRect.top) > y_pos){
				}
				// 下側外れの場合は何もしない.
				else if(ctlPanel.getSclaeVal(PMaterRect.bottom) < y_pos){
				}
				// 　右側外れの場合は終了.
				else if(ctlPanel.getSclaeVal(PMaterRect.right - 100) < x_pos){
					// Past logical x 629 (right edge 729 minus 100) the touch is consumed but
					// power is left as is.
					return true;
				}
				// 範囲内ならば位置を決定.
				else{
					// 前面のゲージのサイズを取得.
					int W = ctlPanel.getSclaeVal(GAUGE_W);
					// 位置決定.
					this.power = (x_pos - ctlPanel.getSclaeVal(PMaterAllRect.left)) / W;
					// 左端.
					if(this.power < 0) this.power = 0;
					// 右端.
					if(this.power > 1) this.power = 1;
					// 50パーセント近辺に持っていったら吸着.
					if(this.power > 0.47f && this.power < 0.53f) this.power = 0.5f;
					// パワーレベルの設定.
					setPowerLevel();		
				}
				// Every in-drag touch reports handled. Above or below the band nothing changes.
				// Inside it, power = (x − scaled 0) / scaled 605, clamped to 0–1 and snapped to
				// 0.5 between 0.47 and 0.53; for example, logical x 290 gives 0.479 and then 0.5.
				return true;
			}
		}
		// 無い場合、何もせず.
		return false;
	}
	
	/**
	 * ハンドルの描画.
	 * @param parent : 呼び出し元の子.
	 * @param buff : 描画対象バッファ.
	 * @param paint : 画像描画時に使用する描画スタイル.
	 */
	public void drawHandle(View parent, GPFrameBuffer buff, Paint paint) {
		
		// drawFlag starts true; when false, only the mini lever inside PCloseRect is drawn.
		if (drawFlag) {
			// バックの黒い部分を描画(共通).
			drawImage(buff, paint, GPResStorage.hdi_level_bg_new, GPResStorage.hdp_level_bg);

			// メモリの場合の処理.
			if (GPInfoStorage.handleMode == GPHandleMode.MEMORY) {

				Rect from = rectList[powerLevel - 1];
				Rect to;

				Bitmap bitmap = GPResStorage.bitmaps[GPResStorage.hdi_level_merter_icon];
				int bmpW = bitmap.getWidth();
				int bmpH = bitmap.getHeight();

				// 矩形の計算のみで描画には使用しない.
				{
					
					for (int ic = 0; ic < powerLevel; ic++) {

						Rect rDummy = rectList[ic];
						to = new Rect(rDummy.left, rDummy.top - 170, rDummy.right,
								rDummy.bottom - 170);

						Rect rBase = rectList[ic];
						if (ic == powerLevel - 1) {
							from = new Rect(rBase.left, rBase.top,
									rBase.right, rBase.bottom);
						}
					}
				}

				// パワーレベルに応じたアイコンの切り替え.
				switch (powerLevel) {
				    // Each level selects its own pre-drawn meter image at the background position,
				    // and level 5 uses the full meter image.
				    case 1: drawImage(buff, paint, GPResStorage.hdi_level_merter1_new, GPResStorage.hdp_level_bg); break;
					case 2: drawImage(buff, paint, GPResStorage.hdi_level_merter2_new, GPResStorage.hdp_level_bg); break;
					case 3: drawImage(buff, paint, GPResStorage.hdi_level_merter3_new, GPResStorage.hdp_level_bg); break;
					case 4: drawImage(buff, paint, GPResStorage.hdi_level_merter4_new, GPResStorage.hdp_level_bg); break;
					case 5: drawImage(buff, paint, GPResStorage.hdi_level_merter_new,  GPResStorage.hdp_level_bg); break;
				}

				// リバー回転用の角度の指定.
				float[] angles = { 0, 15, 30, 45, 60 };

				// 回転に使用するMatrix.
				Matrix Rmatrix = new Matrix();

				// リバー回転用画像を取得.
				Bitmap bmpReber = GPResStorage.bitmaps[GPResStorage.hdi_p_reber1_new];

				// リバー回転用角度をセット.
				Rmatrix.setRotate(angles[powerLevel - 1]);

				// 描画領域保存.
				int count = buff.canvas().getSaveCount();
				// Saved before rotating so that restoreToCount(count) removes the rotation for
				// anything drawn afterward.
				buff.canvas().save();

				// リバー描画用のdrawableを作成.
				BitmapDrawable draw1 = new BitmapDrawable(parent.getResources(), bmpReber);
				// Drawn over draw1 with the same bounds and rotation, so the two layers turn as
				// one.
				BitmapDrawable draw2 = new BitmapDrawable(parent.getResources(),
						GPResStorage.bitmaps[GPResStorage.hdi_p_reber2_new]);

				// drawableのバウンドをセット（こうしないと回転した時にずれる）.
				Rect rect = new Rect(GPResStorage.hdp_p_reber[0],
						GPResStorage.hdp_p_reber[1], GPResStorage.hdp_p_reber[0]
								+ bmpReber.getWidth(), GPResStorage.hdp_p_reber[1]
								+ bmpReber.getHeight());

				// The bounds start at hdp_p_reber and take the lever bitmap's size; the canvas
				// then rotates about this rect's center by angles[powerLevel − 1], so level 3
				// turns the lever 30°.
				draw1.setBounds(rect);
				draw2.setBounds(rect);

				// リバーのサイズや位置の指定.
				buff.canvas().rotate(
						angles[powerLevel - 1],
						rect.left + (bmpReber.getWidth() >> 1),
						rect.top + (bmpReber.getHeight() >> 1));

				// リバーをフレームに描画.
				draw1.draw(buff.canvas());

				// リバー（ボルト）を表示.
				draw2.draw(buff.canvas());

				// 描画領域を戻す.
				buff.canvas().restoreToCount(count);

			}

			// ゲージの場合.
			else if(GPInfoStorage.handleMode == GPHandleMode.GAUGE){
				// 強弱を決定してパワーレベルを再設定.
				setPowerLevel();

				// 切り出し元の矩形を作成.
				Rect from = new Rect(PMaterAllRect.left,PMaterAllRect.top - 170,(int) touchX, PMaterAllRect.bottom - 170);
				// 到着点の座標の情報の作成（四角形の描画のため）.
				Rect to = new Rect(PMaterAllRect.left, PMaterAllRect.top, (int)touchX, PMaterAllRect.bottom);
				// 四角形の描画.
				drawImage(buff, paint, GPResStorage.hdi_level_merter_new, from, to);

				// リバー回転用の角度を指定用.
				float[] angles = {0, 15, 30, 45, 60}; 

				// 回転に使用するMatrix.
				Matrix Rmatrix = new Matrix();

				// リバー回転用画像を取得.
				Bitmap bmpReber = GPResStorage.bitmaps[GPResStorage.hdi_p_reber1_new];

				// 角度を設定.
				Rmatrix.setRotate(angles[powerLevel - 1]);

				// リバーを描画.
				int count = buff.canvas().getSaveCount();
				// By this point setPowerLevel has refreshed touchX, and the meter image has been
				// cropped from x 0 to touchX, starting 170 px above the gauge's top, and drawn at
				// the gauge. Power 0.5 therefore shows about 302 logical px filled.
				buff.canvas().save();

				// リバー描画用のdrawableを作成.
				BitmapDrawable draw1 = new BitmapDrawable(parent.getResources(), bmpReber);
				BitmapDrawable draw2 = new BitmapDrawable(parent.getResources(), GPResStorage.bitmaps[GPResStorage.hdi_p_reber2_new]);

				// drawableのバウンドをセット（こうしないと回転した時にずれる）.
				Rect rect = new Rect(
						GPResStorage.hdp_p_reber[0],
						GPResStorage.hdp_p_reber[1],
						GPResStorage.hdp_p_reber[0] + bmpReber.getWidth(),
						GPResStorage.hdp_p_reber[1] + bmpReber.getHeight()
						);
				// In GAUGE the rotation below is power × 60 rather than a level step, so power 0.5
				// gives 30°, the same angle as MEMORY level 3.
				draw1.setBounds(rect);
				draw2.setBounds(rect);

				// リバーのサイズや位置の指定など.
				buff.canvas().rotate(power * 60, rect.left + (bmpReber.getWidth() >> 1), rect.top + (bmpReber.getHeight() >> 1));

				// リバーをフレームに描画.
				draw1.draw(buff.canvas());

				// リバー（ボルト）を表示.
				draw2.draw(buff.canvas());

				// 描画領域を戻す.
				buff.canvas().restoreToCount(count);

			}
		} 
		// 非表示の場合はミニハンドルを描画.
		else {
			// Centers the mini bitmap in the 81×63 box with integer division; a 41-wide bitmap
			// gives pos_x = 40 − 20 = 20.
			int width = PCloseRect.right - PCloseRect.left;
			int height = PCloseRect.bottom - PCloseRect.top;

			// 縮小されたものを持ってくる.
			Bitmap bitmap = GPResStorage.bitmaps[GPResStorage.hdi_p_reber_mini];

			// 位置は真ん中に.
			int pos_x = width / 2 - bitmap.getWidth() / 2;
			int pos_y = height / 2 - bitmap.getHeight() / 2;

			// ハンドルの書き込み.
			drawImage(buff, paint, GPResStorage.hdi_p_reber_mini, new int[] {
					PCloseRect.left + pos_x, PCloseRect.top + pos_y });

		}
	}
	
	/**
	 * パワー値を返す.
	 * 
	 * @return パワー値
	 */
	public float getPower() {
		
		// Starts as the saved GPSettingStorage.handle_pawer and changes only through GAUGE drags.
		return power;
	}

	/**
	 * パワーレベルを取得.
	 */
	public int getPowerLevel() {
		
		// Starts at 3 and changes through MEMORY segment taps or setPowerLevel.
		return powerLevel;
	}
	
	/**
	 * タッチインベントに対応する.
	 * @param me : タッチに関するイベント.
	 */
	public synchronized boolean onTouchEvent(MotionEvent me) {
		
		// コントロールパネルの取り寄せ.
		@SuppressWarnings("unused")
		GPControlPanel ctlPanel = ((GPSimulatorSceneBase)_activity.getScene()).getCtlPanel();
		
		// スロットモードであればなにもせず終了.
		if (GPInfoStorage.appMode == GPMode.SLOT) return false;
		
		// タッチされた箇所を判定
		boolean ret = false;
		// Compares the raw getAction value, so actions that carry a pointer index match no case
		// and return false.
		switch(me.getAction()) {
			case MotionEvent.ACTION_UP:{
				// Power is saved only when a drag or a handled move was in progress, so a single
				// tap is not saved.
				if(moveFlag){
					GPSettingStorage.handle_pawer = this.power;
					GPSettingStorage.save(_activity);					
				}
				moveFlag = false;
			}break;
			case MotionEvent.ACTION_DOWN: {
				// 非表示状態なら処理しない.
				if (drawFlag) {
					// A moveFlag left over from a missed UP makes this DOWN be ignored. Otherwise
					// the hit test runs, and any drag it starts is cleared on the next line, so
					// the following MOVE must restart it inside PMaterRect.
					ret = !moveFlag ? chkTouchGauge(me.getX(), me.getY()) : false;
					// 移動状態をリセット.
					moveFlag = false;
				}
				
			} break;
			case MotionEvent.ACTION_MOVE: {
				// 非表示状態なら処理しない.
				if (drawFlag) {
					ret = chkTouchGauge(me.getX(), me.getY());
					// Any handled move marks dragging, so the next UP saves power; this holds in
					// MEMORY mode too.
					if(ret) moveFlag = true;
				}
			} break;
			case MotionEvent.ACTION_CANCEL:{
				// Cancel ends the drag without saving power.
				moveFlag = false;
			} break;
		}
		
		return ret;
	}
	
	/**
	 * パワーレベルの設定.(マッヂアの立ち位置を元に各パワーレベルを設定)
	 */
	public void setPowerLevel(){
		// スケール操作を使いたいのでコントロールパネルを取り寄せ.
		GPControlPanel ctlPanel = ((GPSimulatorSceneBase)_activity.getScene()).getCtlPanel();		
		// 前面のゲージのサイズを取得.
		int W = ctlPanel.getSclaeVal(GAUGE_W);
		// スケール適用後の位置.
		float from = ctlPanel.getSclaeVal(PMaterAllRect.left) + (W*power);
		// インスタンスの位置の保存.
		touchX = PMaterAllRect.left + (GAUGE_W * power);
		// 各レベルの位置に関してどこが交差しているかを判定.
		for(int i = 0; i < rectList.length; i++){
			// レベルを設定.
			if(ctlPanel.getSclaeVal(rectList[i].left) <= from && 
					ctlPanel.getSclaeVal(rectList[i].right) >= from){
				// Needs the GAUGE rects. The first segment containing the scaled position wins,
				// and below 121, in a gap such as 196–199, or past 524 the level stays. For
				// example, power 0.5 gives logical 302.5, which falls in segment 279–354, so the
				// level is 3.
				powerLevel = i + 1;
				return;
			}
		}
	}
}
