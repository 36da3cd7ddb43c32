package net.galrinia.gp.androidsdk.controller;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.material.GPControlPanel;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.util.GPViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * Androidの応援メッセージ１行分のテキストを保持するクラス<br>
 *
 */
public class GPOuenMessage {
	/** 応援メッセージ スクロール時間 */
	public final static int OUEN_TIME = 7000;
	
	static {
		resetStaticVar();
	}
	
	/*
	 * 応援メッセージ１行分のデータをインスタンス化する。
	 * 
	 * @param ouenName 応援メッセージの投稿者名
	 * @param msg 応援メッセージテキスト
	 * @param color 応援メッセージ文字カラー
	 * @param size 応援メッセージ文字サイズ
	 */
	public GPOuenMessage(String ouenName, String msg, String color, String size) {		// コンストラクタ
		this.name = ouenName;
		this.text = msg;
		this.color = color; 
		this.size = size;

		//初期化
		scrollFlag = false;
		// setMsg keeps these values when no bitmap is produced. A failed render therefore scrolls
		// with width 0 and is never drawn.
		w = 0; h = 0;
			
			// The shown line is the text, then "＠", then the poster name. It starts at the right
			// screen edge with base Y 0, and stays hidden until start() or nextStart() sets start.
			String fullMsg = msg + "＠" + ouenName;
			setMsg(fullMsg, GPInfoStorage.simViewWidth, 0);		// 次のメッセージを設定
	}
	
	/**
	 * 応援メッセージを画面全体を使って流す。<br>
	 * @param canvas スプライト情報が格納されているキャンバス
	 * @param paint 描画用パラメータ
	 */
	public static void drawOuenMsg(GPFrameBuffer canvas, Paint paint)
	{
		if (drawFlag == false)		// 未使用？
		{
			return;			// 戻る
		}

		GPOuenMessage[] msgs = GPPlayStorage.getIns().getOuenMessage();
		
		// 設定がないか？
		if(msgs != null){
			for (int ii=0; ii<msgs.length; ii++) {							// 全て繰り返し
				if (msgs[ii] == null || msgs[ii].start == false) continue;	// ＯＮ＆未設定のみ

				if (msgs[ii].msgImg != null) {											// メッセージが存在する
					// The image is drawn 200 px below its stored y.
					canvas.canvas().drawBitmap(msgs[ii].msgImg, msgs[ii].x, msgs[ii].y+200, paint);		// スプライトを描画
					
					if (scrollFlag) {
						msgs[ii].scrollImg();
						// This call also ends the message once it is fully off-screen, which
						// recycles its bitmap. Slot ii+1 is returned true only when ii is not the
						// last slot, so the index stays in range.
						if (msgs[ii].chkNextStatrt(ii, msgs.length) && msgs[ii+1] != null) {
							//現在の応援メッセージが流れ終わったら次のメッセージを表示
							LogUtil.d("応援", "次をスタート:" + System.currentTimeMillis());
							//次の応援メッセージを表示
							msgs[ii+1].nextStart();
						}
					}
				}
			}
			// Cleared after every pass. Positions advance only on frames where scrollFlag was set
			// true beforehand.
			scrollFlag = false;
			
		}else{
			LogUtil.d("マーキー","リストがない");
		}
	}

	/** メッセージ文字列 */
	public String name;			// 投稿者名
	public String text;			// メッセージ本文
	public String color;		// メッセージ文字色
	public String size;			// メッセージ文字サイズ
	
	/** 初期化処理 */
	public static void resetStaticVar() {
		// メッセージ管理
		drawFlag = false;	// false=描画無し, true=描画あり
		scrollFlag = false;
	}

	// 描画が発生しているか？
	public static boolean drawFlag;
	
	//スクロールフラグ
	public static boolean scrollFlag;
	
	//メッセージが流れ切ったかチェック
	//最後のメッセージなら出力を停止する
	public void chkEndStatus(int pos, int endPost){
		if (start) {
			// True once the right edge of the image has passed the left edge of the screen.
			if ( ( x + w ) < 0) {		// 画面外（流れ切り）
				end();
				// Only the last slot finishing turns off drawing for all messages.
				if(endPost == pos+1){
					stop();
				}
			} 
		}
	}
	
	//次のメッセージをスタートさせるタイミング取得
	public boolean chkNextStatrt(int pos, int endPost){
		boolean next = false;
		if (start) {
			if ( ( x + w ) < 0) {		// 画面外（流れ切り）
				if(endPost > pos+1){
					next = true;
				}
			} 
		}
		// This must run after the check above, because end() sets start to false and resets x.
		chkEndStatus(pos, endPost);
		return next;
	}
	
	/**
	 * 応援メッセージの出力を終了する.
	 * @note 応援メッセージが最後まで流れた時に呼ばれる.
	 */
	public static void stop() {
		GPControlPanel ip = GPControlPanel.getInstance();		// パネル管理
		
		// 結果フラグをリセット
		drawFlag = false;
		if (ip != null) {
			ip.panelUpDate();		// パネルを更新
		}
	}
	
	/*
	 * 応援メッセージの更新を開始する.
	 */
	public void start() {
		// stop() clears drawFlag and refreshes the panel before drawFlag is set again.
		stop();		// 出力を停止
		this.start = true;
		GPOuenMessage.drawFlag = true;	// 描画を実行する
	}

	private int x = 0;		// Ｘ座標
	private int y = 0;		// Ｙ座標
	private int w = 0;		// スプライトの幅情報
	private int h = 0;		// スプライトの高さ情報
	
	
	public Bitmap msgImg = null;		// イメージ
	
	public  float move = 0;
	/** 画像を流すためのカウンタ */
	private float xf = 0;
	/** start_time ... 画像の流れを始めるのに使う */
	public static long RefreshTime;

	/** このメッセージを使用中かフラグ */
	public boolean start  = false;// 0: 未設定, 1: 設定あり

	// 次回のメッセージをセットするときに使う。
	public void nextStart() {
		// A message with no image, or one already running, is not restarted.
		if (msgImg != null && start == false) {	// 未使用のときのみ開始
			this.start = true;
		}
	}

	public void end() {
		this.start = false;
		// 既存イメージを破棄
		if (msgImg != null) {
			msgImg.recycle();
			msgImg = null;
		}
		this.x = 0;
		this.y = 0;
		xf = 0.0f;
	}

	/** 応援メッセージを流す
	 *  @return 常にfalse
	 */
	public boolean scrollImg() {
		if (start) {		// 稼働中のみ処理
			// RefreshTime is static and shared by every message. setMsg resets it to 0, so the
			// first scroll after any setMsg restarts the clock, and GPTaskTimer sets it after each
			// scroll step, so ss is the time since the last step.
			if(RefreshTime == 0){
				RefreshTime = System.currentTimeMillis();
			}

			long ss = System.currentTimeMillis() - RefreshTime;
			// The fractional part is carried in xf so sub-pixel movement is not lost. For example,
			// xf 0.5, move 0.3 and ss 5 give 2.0, so x moves 2 and xf becomes 0.
			float kx_f = xf + move * ss;
			int kx = (int) kx_f;
			xf = kx_f - kx;
			x -= kx;		// 画像を記録されている位置分左へずらす！
		}
		return false;
	}

	/**
	 * 応援メッセージの文字を設定する.
	 * @param msg 1行分の応援メッセージ文字列
	 * @param ww 開始X座標
	 * @param hh 基準Y座標
	 */
	public void setMsg(String msg, int ww, int hh) {
		this.end();		// 既存を停止

		int xs = 40;
		// "S" gives 30, "L" gives 50, and anything else gives 40. A null size throws here.
		if(this.size.equals("S"))xs = 30;
		Bitmap bmp = null;
		
		if(this.size.equals("L")) xs = 50;
		
		// color is hex without "#". Color.parseColor throws IllegalArgumentException on a value it
		// cannot parse.
		bmp = GPViewUtil.setTxtImg(msg, xs, Color.parseColor("#"+this.color),0x80000000);
		
		this.msgImg = bmp;
		// それぞれの描画情報を保持
		if (this.msgImg != null) {
			this.w = this.msgImg.getWidth();
			this.h = this.msgImg.getHeight();
		}

		this.x = ww;
		// Centres the image on hh+34. For example, h 40 and hh 0 give y 14.
		this.y = hh + 34 - (this.h>>1);		// センタリング処理

		this.start  = false;
		this.xf = 0.0f;
		// Speed is set so the screen width plus the image width passes in OUEN_TIME ms. For
		// example, 1080 + 920 over 7000 is about 0.286 px per ms.
		RefreshTime = 0;
		// OUEN_TIMEミリ秒で画面幅＋画像幅を流す
		move = (float)(GPInfoStorage.simViewWidth + this.w - 0) / OUEN_TIME;
	}
}
