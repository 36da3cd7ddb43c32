/*
 * Shows the splash layout and, after a wait of just over two seconds, replaces itself with a
 * GPCertificateScene on the activity. onViewWait starts the wait from onInit when the ini server
 * setting is local. It also starts it from the first onResume in the process, since resumeFlg is
 * static. A daemon Timer ticks every 50 ms and posts a check to the handler from GPActivity. The
 * check switches scenes once and then sets startFlag, so checks already queued do nothing.
 */
package net.galrinia.gp.androidsdk.screen;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * 起動時のスプラッシュシーン
 */
public class GPStartingSplashScene extends GPScene {

	/**
	 * 認証処理が開始されたか否か
	 */
	static public boolean startFlag = false;

	/**
	 * タイマー用の変数群
	 */
	Timer _timer;
	/**
	 * Static and reassigned on each onViewWait; it is set to null once the scene has switched.
	 */
	static Handler handler;

	GPActivity _activity;
	/**
	 * Start time in milliseconds of the current wait, compared with the clock on each tick.
	 */
	long _count;

	/**
	 * 初回のresume時のみ待機処理を開始するためのフラグ
	 */
	private static boolean resumeFlg = true;



//  イベントメソッド

	public GPStartingSplashScene(GPActivity activity) {
		super(activity);
		_activity = activity;
	}

	@Override
	public boolean onBackKeyDown() {
		return false;
	}

	@Override
	public boolean onBackKeyUp() {
		return false;
	}

	// 初回のみ呼び出される
	@Override
	public void onInit() {
		// ローカルサーバの場合のみ呼び出す
		GPIniStorage ini = new GPIniStorage();
		// getServer returns ServerLocal only when the ini debug mode is on and its server value is
		// local; otherwise no wait starts here.
		if (ini.getServer() == GPIniStorage.ServerLocal) {
			onViewWait();
		}
	}

	@Override
	public void onFree() {
		LogUtil.d("onFree","GPStartingSplashScene");
	}

	@Override
	public boolean onMenuKeyDown() {
		return false;
	}

	@Override
	public boolean onMenuKeyUp() {
		return false;
	}

	//シーン切り替わり時に呼び出される
	@Override
	public void onResume() {
		// Cleared on every resume, so a timer still running may switch the scene again.
		startFlag =false;
		if(resumeFlg){
			resumeFlg = false;
			onViewWait();
		}
	}

	//シーン切り替わりで離れた時に呼び出される
	@Override
	public void onPause() {
	}


	/**
	 * 2秒待機してから認証シーンへ切り替える処理
	 */
	public synchronized void onViewWait(){
		// onInit and the first onResume both start the wait on a local server: one timer is kept.
		if (_timer != null) {
			_timer.cancel();
		}
		_count = System.currentTimeMillis();
		// A daemon timer does not keep the process alive; the schedule below runs the first tick
		// after 100 ms, then one every 50 ms.
		_timer = new Timer(true);
		handler = GPActivity.getHandlerInstance();
		_timer.schedule( new TimerTask(){
			@Override
			public synchronized void run(){
				handler.post(new Runnable(){
					@Override
					public synchronized void run(){
						// Example: with _count = T, ticks run near T+100, T+150 and so on, and the
						// first one past T+2000 (about T+2050) switches. Checking startFlag stops
						// runnables already queued on the handler from building a second
						// certificate scene.
						if(!startFlag && (System.currentTimeMillis()>_count+2000)){
							LogUtil.d("タイマー", "GPCertificateScene生成用");
							_timer.cancel();
							_activity.setScene(new GPCertificateScene( _activity ) );
							startFlag =true;
							handler =null;
						}

					}
				});
			}
		},100,50);
	}

	@Override
	public boolean existLayoutResource() {
		return true;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.gpsdk_splash_screen;
	}

	@Override
	public View getView(Context context) {
		return null;
	}


	@Override
	public void onPopupDisable() {
	}

	@Override
	public void onPopupVisible() {
	}


}
