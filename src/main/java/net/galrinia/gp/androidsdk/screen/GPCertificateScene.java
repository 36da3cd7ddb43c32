/*
 * Runs a startup chain of network requests as an Android scene, then moves on to GPDownloadScene.
 * onInit fills in the version label, starts the first request and schedules a timer. onResponse
 * receives each reply, issues the next request according to _step and moves the progress bar. The
 * avatar step ends the chain by calling setSuccess. The timer polls every 50 ms through the shared
 * handler and switches scenes once _success is set and _wait plus 2000 ms has passed.
 */
package net.galrinia.gp.androidsdk.screen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.material.GPMenuView;
import net.galrinia.gp.androidsdk.network.GPNetwork;
import net.galrinia.gp.androidsdk.network.GPNetworkListenerIF;
import net.galrinia.gp.androidsdk.network.GPNetworkRequest;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.GPSysStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;
import net.galrinia.gp.androidsdk.util.GPViewUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

import org.json.JSONObject;

/**
 * <p>認証画面</p>
 * 
 */
public class GPCertificateScene extends GPScene implements GPNetworkListenerIF {

	/**
	 * The owning activity; it provides views, assets, the controller and scene switching.
	 */
	private GPActivity _activity;
	/**
	 * Step counter for onResponse: 0 means the certificate reply is due, and 4 is the last step.
	 */
	private int _step = 0;
	/**
	 * Set by setSuccess when the avatar step finishes and read by the timer poll before it
	 * switches scenes.
	 */
	private	boolean	_success = false;
	/**
	 * When true, onResume runs the whole of onInit again.
	 */
	private	boolean	_authorizer = false;
	
	/**
	 * Poll timer created by onInit; it is set to null after the scene switch or in onFree, and
	 * later queued runnables check that.
	 */
	Timer	_timer;
	/**
	 * Uptime in ms recorded at the end of onInit; the scene switch waits until uptime passes _wait
	 * + 2000.
	 */
	long	_wait;
	/**
	 * Static, so it is shared by every instance; onInit replaces it and onFree clears it.
	 */
	static Handler handler;

	 
	/**
	 * <p>クラス名:GPCertificateScene</p>
	 * <p>抽象メソッド:なし</p>
	 * <p>概要説明:コンストラクタ</p>
	 * @param activity GPActivityクラス
	 */
	public GPCertificateScene(GPActivity activity) {
		super(activity);

		_activity = activity;
		LogUtil.d("GPCertificateScene","クラスの作成！！！");
	}

	//////////////////////////////////////////////////////////////////////////////////
	// GPSceneクラス メソッドをオーバーライド
	
	/**
	 *  xmlのレイアウトファイルが存在するかどうか
	 */
	public boolean existLayoutResource() {
		
		return true;
	}

	/**
	 *  レイアウトXMLの取得
	 */
	public int getLayoutResource() {
		
		// The alternate layout is chosen only when GPInfoStorage.changeLogo equals 1.
		int	ret = R.layout.gpsdk_certificate_screen;
		if(GPInfoStorage.changeLogo == 1){
			ret = R.layout.gpsdk_certificate_screen_cri;
		}
		return ret;
	}

	/**
	 *  当該シーンの最上位レイアウトView取得
	 */
	public View getView(Context context) {

		return null;
	}

	/**
	 *  device Back Key Down
	 *  
	 *  @return true=今のシーンの中で対応する, false=対応しない かつ 前のシーンに戻す
	 */
	public boolean onBackKeyDown() {

		return false;
	}

	/**
	 *  device Back Key Up
	 *  
	 *  @return true=今のシーンの中で対応する, false=対応しない かつ 前のシーンに戻す
	 */
	public boolean onBackKeyUp() {

		return false;
	}

	/**
	 *  device Menu Key Down
	 *  
	 *  @return true=今のシーンの中で対応する, false=対応しない 
	 */
	public boolean onMenuKeyDown() {
		
		return false;
	}

	/**
	 *  device Menu Key Up
	 *  
	 *  @return true=今のシーンの中で対応する, false=対応しない 
	 */
	public boolean onMenuKeyUp() {
		
		return false;
	}

	/**
	 *  Screen Init
	 */
	public void onInit() {
		
		ProgressBar bar = (ProgressBar)_activity.findViewById(R.id.progressBar1);
		bar.setMax(2);
		bar.setProgress(0);
		
		// デバブＵフォントを表示する
		GPViewUtil.drawDbuText(_activity, R.id.certificate_layout);

		// Stays empty if the data.json read is skipped or fails; otherwise it holds a newline
		// followed by createtime, appended to the version text.
		String	myrecoid = "";

		GPIniStorage	ini = new GPIniStorage();
		int				server = ini.getServer();
		boolean			debugMode = ini.getDebugMode();
		
		// ini.getServer() indexes this array directly, so the server value must be 0 through 6;
		// index 0 adds no prefix.
		String	server_name[] = {
				"",
				"サンド ", "APPTEST ", "STAGE ",
				"STAB ", "LOCAL ", "LABO "
		};
		
		_activity.setSleepFlags(true);
		
		//----------------------------------------------------------------------------
		// data.json から作成日時を読み込む
		//----------------------------------------------------------------------------
		if (GPMenuView.ISUSE != -1) {
			StringBuilder bufList = null;
			InputStream instr = null;
			BufferedReader reader = null;
			try {
				instr = _activity.getAssets().open("data.json");
				reader = new BufferedReader(new InputStreamReader(instr));
				bufList = new StringBuilder();
				String line = null;
				// Each line gets a newline appended back, so the whole file is parsed as one JSON
				// text.
				while ((line = reader.readLine()) != null) {
					bufList.append(line + "\n");
				}
				// もしjsonデータが指定のファイルにあるなら
				if (bufList != null) {
					// A parse error or a missing createtime key throws to the catch below, so
					// myrecoid stays empty.
					JSONObject json = new JSONObject(
							bufList.toString());

					// JSONデータからcreatetimeを取ってくる
					myrecoid = "\n" + json.get("createtime");
				}
			} catch (Exception e) {
				Log.e("error", "myreco timedata load error!!");
			} finally {
				// Close errors are ignored, so a failed close never stops onInit.
				try {
					if (instr != null) {
						instr.close();
					}
					if (reader != null) {
						reader.close();
					}
				} catch (Exception e) {

				}
			}
		}
				
		//
		// デバック表示のときはバージョン情報を追加する
		TextView version = (TextView)_activity.findViewById(R.id.certificate_version);
		PackageInfo packageInfo;
		try {
			packageInfo = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), PackageManager.GET_META_DATA);
			// Debug mode adds versionCode and the current _step, which is 0 on a first init.
			if (debugMode){
				version.setText(server_name[server] +
								"Version "+ _activity.getString(R.string.sdk_version) +" - "+packageInfo.versionName + "(" + packageInfo.versionCode + ")(" + _step + ")"+myrecoid);
			}else{
				version.setText(server_name[server] +
						"Version "+ _activity.getString(R.string.sdk_version) +" - "+packageInfo.versionName+myrecoid);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The label keeps its layout text if the package lookup fails.
			LogUtil.printStackTrace(e);
		}
		
		// OAuth認証をするかチェック
		if (isOAuth(server)) {
			LogUtil.d("OAuth","GREE認証");
			// All three GREE credentials must be non-null to skip callHall and go straight to the
			// certificate request.
			if (GPInfoStorage.token == null || GPInfoStorage.token_secret == null || GPInfoStorage.requestor_id == null) {
				// コントローラクラスに認証処理をしてもらう ( GreeOAuth )
				_activity.getController().gpHall.callHall();
			
			}else{
				LogUtil.d("OAuth","GREE認証済み");

				// 第一ステップへ
				_activity.getController().requestTransCertificate(this);
			}
			
		} else {
			LogUtil.d("OAuth","スタブ認証");
			// 第一ステップへ
			_activity.getController().requestTransCertificate(this);
		}
		
		// Cancelling the old timer keeps a second onInit (from onResume) from leaving two pollers
		// running.
		if ( _timer != null ) {
			_timer.cancel();
		}
		if ( handler != null ) {
			handler = null;
		}
        // A daemon timer; the first check runs after 100 ms, then every 50 ms.
        _timer = new Timer(true);
        handler = GPActivity.getHandlerInstance();
        _timer.schedule(new TimerTask(){
            @Override
            synchronized public void run() {
                if ( handler != null ) {
                    // The check and the scene switch run on the handler's thread, not on the timer
                    // thread.
                    handler.post(new Runnable(){
                        public void run() {
                            // Runnables already queued when the switch set _timer to null return
                            // here.
                            if ( _timer != null ) {
                                synchronized (this) {
                                    if( _success == false ){
                                        return;
                                    }
                                    
                                    // 認証完了後、一定時間経過してから次のシーンへ
                                    if (_wait+2000L >= SystemClock.uptimeMillis()) {
                                		return ;
                                	}
                                    LogUtil.d("DEBUG", "wait="+_wait+" wait+5000="+(_wait+5000L)+" Sys="+SystemClock.uptimeMillis());
                                    // Timer and handler are cleared after setScene so that no
                                    // further poll can start a second switch.
                                    _timer.cancel();
                                    _activity.setScene(new GPDownloadScene(_activity));
                                    _timer = null;
                                    handler = null;
                                }
                            }
                        }
                    });
                }
            }
        }, 100L, 50L);
        
        _wait = SystemClock.uptimeMillis();
	}

	/**
	 *  Resume
	 */
	public void onResume() {
		
		if(_authorizer){
			// Restarts the label, the request chain and the timer from the current _step.
			onInit();
		}
	}
	
	/**
	 *  Pause
	 */
	public void onPause() {
		
	}

	/**
	 *  Free
	 */
	public void onFree() {
		LogUtil.d("onFree", "GPCertificateScene");
		// Stops polling so a freed scene can no longer switch to GPDownloadScene.
		if( _timer != null ){
			_timer.cancel();
			_timer = null;
		}
		if( handler != null ){
			handler = null;
		}
	}

	/**
	 *  Popup visible
	 */
	public void onPopupVisible() {
		
	}

	/**
	 *  Popup disable
	 */
	public void onPopupDisable() {
		
	}

	//////////////////////////////////////////////////////////////////////////////////
	// GPNetworkListenerIF メソッドを実装
	
	public boolean	onResponse(GPNetworkRequest result) {
		LogUtil.d("onResponse", "step:" + _step);
		//--------------------------------------------------------
		// 起動時通信のステップ
		switch (_step) {
		// The certificate reply has arrived; the sound pack status is drawn as well.
		case 0: 
			// ケース情報取得
			_step++;
			_activity.getController().requestTransGetCaseInfo(this);
			// サウンドパック状態描画
			_activity.getController().drawSoundPackStatus();
			break;
		case 1:
			// 広告情報取得（広告記事を取得）
			_step++;
			_activity.getController().requestTransGetAdvData(this);
			break;
		case 2:
			// 広告画像取得
			_step++;
			// The ad image is fetched from the URL stored with the ad data.
			_activity.getController().requestTransUriGet(this, GPPlayStorage.getIns().getStr(GPPlayS.AD_IMAGE_URL));
			break;
		case 3: {
			// データ取得
			if ( result.getReqType() == GPNetwork.ReqType.URI_GET ) {
				// バイナリデータ
				byte[] buff = result.getResponseData();
				// 広告画像バイナリデータsizeのログ出力
				LogUtil.d(getClass().getSimpleName(), "広告画像バイナリデータsize:" + buff.length);

				// 広告画像変換
				GPSysStorage.ad_bitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length);
			}

			// _step advances whatever type the reply had, so a reply other than URI_GET still
			// leads to the avatar request.
			_step++;
			_activity.getController().requestTransGetAvatar(this);
			break;
		}
		// _step is not increased here; success is set either in the download callback or right
		// away when no avatar URI is set.
		case 4: {
			// 自キャラユーザ画像取得
			String avatar1 = GPPlayStorage.getIns().getStr(GPPlayS.AVATAR1);
			// URIが無い（未設定）場合は、デフォルト画像にする
			if ((avatar1 != null) && (avatar1.length() > 0)) {
				// URIからアバター画像取得
				_activity.getController().requestTransUriGet(
						new GPNetworkListenerIF(){
							// This listener gets the avatar reply, so _step and the progress bar
							// are not updated for it.
							@Override
							public boolean onResponse(GPNetworkRequest result) {
								// An empty download gets the default image, as when the URI
								// is not set.
								byte[] buff = result.getResponseData();
								if ( (buff != null) && (buff.length != 0) ) {
									LogUtil.d(getClass().getSimpleName(), "アバター1データsize:" + buff.length);
									// 自キャラ画像作成
									if (GPResStorage.AvatarBmp != null) {
										// The old bitmap is recycled before it is replaced,
										// freeing its pixels.
										GPResStorage.AvatarBmp.recycle();
										GPResStorage.AvatarBmp = null;
									}
									GPResStorage.AvatarBmp = BitmapFactory.decodeByteArray(buff, 0, buff.length);
									// デコードできない場合はデフォルト画像にする
									if (GPResStorage.AvatarBmp == null) {
										// decodeByteArray returns null for data it cannot decode,
										// so the default drawable is used.
										GPResStorage.AvatarBmp = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.gpsdk_ab_ac);
									}

									// 自キャラ表示更新
									_activity.getController().setAvatarItemStatus();
									// 処理完了
									setSuccess();
									return true;
								} else {
									LogUtil.d(getClass().getSimpleName(), "アバター1データ空");
									// The old bitmap is recycled, then the field is set at once to
									// the default drawable.
									if (GPResStorage.AvatarBmp != null) {
										GPResStorage.AvatarBmp.recycle();
									}
									GPResStorage.AvatarBmp = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.gpsdk_ab_ac);
									_activity.getController().setAvatarItemStatus();
									setSuccess();
									return true;
								}
							}
						}, avatar1);
			} else {
				// 自キャラ画像作成
				if (GPResStorage.AvatarBmp != null) {
					GPResStorage.AvatarBmp.recycle();
					GPResStorage.AvatarBmp = null;
				}
				// With no URI, the default avatar is used and success is set without any download.
				GPResStorage.AvatarBmp = BitmapFactory.decodeResource(_activity.getResources(), R.drawable.gpsdk_ab_ac);
				// 自キャラ表示更新
				_activity.getController().setAvatarItemStatus();

				setSuccess();
			}

			break;
		}
		default:
			break;
		}

		//--------------------------------------------------------
		// プログレス表示更新
		ProgressBar bar = (ProgressBar)_activity.findViewById(R.id.progressBar1);
		// The bar shows the step just reached, for example 1 after the certificate reply.
		bar.setProgress(_step);
		//--------------------------------------------------------
		
		return true;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// 自作メソッド

	/**
	 * <p>メソッド名:isOAuth()</p>
	 * <p>概要:OAuth認証をするか否かを判断する</p>
	 * <p>引数:server int サーバー種別</p>
	 * <p>戻り値:boolean OAuth認証する＝true/ＯＡｕｔｈ認証しない＝false</p>
	 */
	private boolean	isOAuth(int server) {
		// OAuth is used for every server type except ServerStab and ServerLocal.
		return (server != GPIniStorage.ServerStab
				&& server != GPIniStorage.ServerLocal);
	}

	/**
	 * <p>メソッド名:setSuccess()</p>
	 * <p>概要:認証を成功にする</p>
	 * <p>引数:なし</p>
	 * <p>戻り値:なし</p>
	 */
	private void setSuccess(){
		// The flag is set under the scene's monitor; the timer poll reads it on the handler
		// thread.
		synchronized (this) {
			_success = true;
		}
	}

	
}   //class GPCertificateScene
