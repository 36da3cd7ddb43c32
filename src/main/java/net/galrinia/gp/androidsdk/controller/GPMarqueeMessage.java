/*
 * Draws text messages that scroll leftward across a translucent band in a frame buffer. setMsg
 * renders a message to a bitmap and sets the shared band bounds and a common speed.
 * drawMarqueeMsg, called per frame, draws each started message clipped to the band. When
 * scrollFlag is set, it advances each message by elapsed time, starts the next one once the
 * current one's right edge is on screen, and ends a message once it has left the band. Band
 * bounds, speed and the draw and scroll flags are static and shared by all instances, while
 * position and bitmap belong to each message.
 */
package net.galrinia.gp.androidsdk.controller;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import net.galrinia.gp.androidsdk.graphic.GPFrameBuffer;
import net.galrinia.gp.androidsdk.material.GPDatapanelView;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.util.GPViewUtil;

public class GPMarqueeMessage {
	/** メッセージ時間 */
	public static final int MARWUEE_TIME = 7000;

	/** 流れるメッセージ表示座標TOP */
	public static final int MARQUE_DRAW_POS_TOP = 188;
	/** 流れるメッセージ表示座標LEFT */
	public static final int MARQUE_DRAW_POS_LEFT = 5;
	/** 流れるメッセージ表示高さ */
	public static final int MARQUE_DRAW_POS_HEIGHT = 24;
	/** 流れるメッセージ表示光 */
	public static final int MARQUE_DRAW_LIGHT_SPACE = 15;

	/** 文字フォント */
	public static final int MARQUE_DRAW_FONT_SIZE = 22;

	/** 描画フラグ */
	public static boolean drawFlag = false;
	/** スクロールフラグ */
	public static boolean scrollFlag = false;
	/** リフレッシュ時間 */
	public static long RefreshTime = 0;

	/**
	 * Summed bitmap widths from setMsg calls since the last setAllSize or resetStaticVar.
	 */
	private static int allSize = 0;
	/**
	 * Scroll speed in pixels per millisecond, shared by all messages.
	 */
	private static float move = 0;

	private boolean start = false;
	private Bitmap msgImg = null;

	private static int top = 0;
	private static int	left = 0;
	private static int	bottom = 0;
	/**
	 * Right edge of the band, set to 735 in setMsg.
	 */
	private static int	light = 0;
	private int x = 0;
	private int y = 0;
	private int w = 0;
	private int h = 0;
	/**
	 * Fractional pixels carried between scroll steps, so slow speeds still add up to whole-pixel
	 * moves.
	 */
	private float xf = 0;

	/** コピー終了フラグ */
	public static boolean isBitmapDrawFlag = false;

	public GPMarqueeMessage()
	{
		this.end();
		w = 0;
		h = 0;
		scrollFlag = false;
	}

	/**
	 * 終了する
	 *
	 */
	synchronized public void end()
	{
		start = false;
		if ( msgImg != null)
		{
			msgImg.recycle();
			msgImg = null;
		}
		x = y = 0;
		xf = 0;
	}

	/**
	 * スタートする
	 *
	 */
	public void start()
	{
		// stop clears drawFlag and refreshes the panel before drawFlag is set again.
		this.stop();
		start = true;
		drawFlag = true;

	}


	/**
	 * 停止する
	 *
	 */
	public static void stop(){
		GPDatapanelView pan = GPDatapanelView.getInstance();
		drawFlag = false;
		if(pan != null){
			pan.panelUpDate();
		}
	}


	public void nextStart()
	{
		// A message whose bitmap was not created cannot be started.
		if( msgImg == null )
			return;

		if( start == false){
			start = true;
		}
	}

	public synchronized boolean scrollImg()
	{
		if( start == false )
			return false;

		if( RefreshTime == 0){
			RefreshTime = System.currentTimeMillis();
		}
		// Elapsed time is measured from the shared RefreshTime, which setMsg and resetStaticVar
		// reset, and GPTaskTimer sets after each scroll step, so each step moves by the time since
		// the last one.
		long time = System.currentTimeMillis()-RefreshTime;

		// 計算
		xf += (move*time);
		// Whole pixels move x left and the fraction stays in xf. For example, move 0.15 over 50 ms
		// gives xf 7.5, so x -= 7 and xf becomes 0.5.
		int cnt = (int)xf;


		x -= cnt;
		xf -= cnt;

		return false;
	}

	/**
	 * 流れるメッセージ表示設定
	 * @param token
	 * @param x
	 * @param y
	 */
	public void setMsg(String token, int x, int y){
		this.end(); // 初期化
		top = GPMarqueeMessage.MARQUE_DRAW_POS_TOP ;
		left = GPMarqueeMessage.MARQUE_DRAW_POS_LEFT ;
		bottom = MARQUE_DRAW_POS_TOP + MARQUE_DRAW_POS_HEIGHT ;
		light = 735 ;

		msgImg = GPViewUtil.setTxtImg(token, MARQUE_DRAW_FONT_SIZE);
		if (msgImg != null)
		{
			w = msgImg.getWidth();
			h = msgImg.getHeight();
		}
		this.x = x;
		this.y = y;
		start = false;
		xf = 0;
		RefreshTime = 0;

		// 速度計算
		allSize += w; // ここで総計を出す
		// With left 5, light 735 and allSize 300, move is (730+300)/7000 ≈ 0.147. Because move is
		// static, the latest setMsg sets the speed for all messages.
		move = (float)(light - left + allSize )/(float)(MARWUEE_TIME);

		// Centers the bitmap in the 24-pixel band; for example, h 20 with y 188 gives 190.
		this.y = (MARQUE_DRAW_POS_HEIGHT - h )/2 + y;			// センター補正
	}


	/**
	 * 流れるメッセージ描画
	 * @param buff
	 * @param paint
	 */
	synchronized public static void drawMarqueeMsg( GPFrameBuffer buff, Paint paint )
	{

		int i = 0;
		Rect rs = null, rd = null;
		int x = 0;
		int w = 0;

		// メッセージ取得
		GPMarqueeMessage[] msg = GPPlayStorage.getIns().getMarqueeMsg();

		// 描画
		if( (msg == null) || !drawFlag  || isBitmapDrawFlag){
			paint.setColor(0xFFFFFFFF);
			return ;
		}
		// ビットマップコピーは同期する
		isBitmapDrawFlag = true;

		rs = new Rect( left, top, light, bottom );
		// Fills the band with black at alpha 0xB3 behind the text.
		paint.setColor(0xB3000000);
		buff.canvas().drawRect(rs, paint);

		for ( i = 0; i < msg.length; i++){
			if( (msg[i] != null) && msg[i].start && (msg[i].msgImg != null))
			{
				// キャンバスの横進んだ分を引く
				x = 	msg[i].x ;
				int off_x = x-left;
				w = 	msg[i].w ;

				// off_x is how far the message has scrolled past the left edge. For example, x -20
				// with left 5 gives off_x 25, so drawing starts at x 5 from bitmap column 25.
				if( off_x > 0 )
					off_x = 0;
				else if( off_x < 0 )
					off_x *= -1;

				//
				x += off_x;
				int xc = GPInfoStorage.simViewWidth;
				// 飽和描画があるため、空白分まで描画する

				int cdisp2X = light - x;
				// Drawn width runs to the band's right edge, and is 0 when the message starts
				// beyond it.
				if( cdisp2X < 0 )
					cdisp2X = 0;
				rs = new Rect( off_x, 0,off_x+cdisp2X, msg[i].h );
				rd = new Rect( x, msg[i].y,x+cdisp2X, msg[i].y+msg[i].h );

				paint.setColor(0xFFFFFFFF);
				if( msg[i].msgImg != null ){
					buff.canvas().drawBitmap(msg[i].msgImg, rs, rd, paint);
				}
				// 次のスクロール（右端まで表示しきったら次のを描画）
				if (scrollFlag)
				{
					// 今のアクティブのすクロール
					msg[i].scrollImg();

					// Scrolling happens only when scrollFlag was set, and the flag is cleared
					// after the pass, so each setting moves the messages once.
					if( msg[i].chkNextStatrt(i, msg.length) && (msg[i+1] != null) )
						msg[i+1].nextStart();// 右端まで表示しきったら次をスタートする
				}
			}
		}

		scrollFlag = false;
		isBitmapDrawFlag = false;
		paint.setColor(0xFFFFFFFF);
		return;
	}

	/**
	 * メッセージの右端が画面内に入ったら次のメッセージを開始する
	 * @return
	 */
	public boolean chkNextStatrt(int dep, int num)
	{
		boolean chk = false;

		// The next message starts once this one's right edge is inside simViewWidth and a later
		// slot exists.
		if( start &&
			(x+w < GPInfoStorage.simViewWidth)  &&
			(num > dep+1) )
		{
			chk = true;
		}

		chkEndStatus(dep, num);

		return chk ; // 次スタート
	}

	/**
	 * 停止チェック
	 * @param dep
	 * @param num
	 */
	public void  chkEndStatus(int dep, int num)
	{
		// Once the right edge reaches the band's left edge, end recycles the bitmap. For the last
		// slot, stop also turns drawing off.
		if( start &&
				(x+w <= left))
		{
			// 停止
			end();

			if( (num) == (dep+1) ){
				stop();
			}
		}
	}

	/**
	 * 総サイズセット
	 */
	public static void setAllSize( int all )
	{
		allSize = all;
	}
	/**
	 * リソースリセット
	 */
	public static void resetStaticVar()
	{
		drawFlag = false;
		scrollFlag = false;
		RefreshTime = 0;
		allSize = 0;
		move = 0;
		top = 0;
		left = 0;
		bottom = 0;
		light = 0;

	}


}
