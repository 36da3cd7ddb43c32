/*
 * The launch activity for this machine. It first fills the static GPInfoStorage with the app's
 * name, id, screen size, features, seed count, keys and save path, then creates the controller
 * through super.onCreate and opens on the splash scene. It also keeps the flags and the save-data
 * strings that the renderer reads. The save-data methods are synchronized so that a cached string
 * written on one thread is seen on another.
 */
package net.galrinia.gp.az133001;

import android.os.Bundle;
import android.os.PowerManager;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPScene;
import net.galrinia.gp.androidsdk.controller.appdata.GPSdkInfoV2;
import net.galrinia.gp.androidsdk.controller.enums.GPMode;
import net.galrinia.gp.androidsdk.screen.GPStartingSplashScene;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;

/**
 * 起動Activity。台の情報を GPInfoStorage に設定し、スプラッシュから始める。
 * GPSampleRenderer が参照するフラグと保存データのキャッシュを持つ。
 */
public class az133001 extends GPActivity {

	/** 乱数シードの数 */
	public int GPSeedMax;
	/** ロード後の初回シード設定済みか */
	public boolean isFinishSetSeed = false;
	/** ロード完了処理済みか */
	public boolean enableDLEnd = false;
	/** ホームボタンで画面を離れたか(GPSampleRenderer がロード完了時に下ろす) */
	public boolean isDownHomeBtn = false;
	/** 画面消灯で一時停止したか(onPause の前に設定する) */
	public boolean isSleep = false;

	/** 初期化完了 */
	public static volatile boolean m_isInitEnd = false;
	/** プロセスで最初の起動(最初のロード完了まで) */
	public static boolean m_isFirstStart = true;

	/** 台固有データ(基盤データを除く部分) */
	private String _saveDataBuf = "";
	/** 基盤データ付きの保存データ */
	private String _cashSaveData = "";

	/** シミュレータのシーン */
	private GPSampleScene _simulatorScene = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// コントローラの生成(super.onCreate)より前に台の情報を設定する
		setInfoStorage();
		super.onCreate(savedInstanceState);

		setScene(new GPStartingSplashScene(this));
		// The flag is raised only once the splash scene has been set, so a reader that sees it
		// true also sees a scene in place.
		m_isInitEnd = true;
	}

	/**
	 * 台の情報
	 */
	private void setInfoStorage() {
		GPInfoStorage.appMode = GPMode.SLOT;
		GPInfoStorage.appName = getString(R.string.app_name);
		GPInfoStorage.appID = 133001;
		GPInfoStorage.appCode = "az133001";
		GPInfoStorage.copyright = "(C) " + GPInfoStorage.appName;

		// 設計時のシミュレータ画面サイズ
		GPInfoStorage.simViewWidth = 750;
		GPInfoStorage.simViewHeight = 1334;

		// オプションパック(2本)
		GPInfoStorage.optionPackMax = "0x03";

		// 機能
		GPInfoStorage.useVibration = true;
		GPInfoStorage.useSe = true;
		GPInfoStorage.useCamera = true;
		GPInfoStorage.usePinP = true;

		// 乱数と保存データ・通信の暗号キー
		GPInfoStorage.randCound = 4;
		// GPSeedMax copies randCound, so both hold 4, and changing one later does not change the
		// other.
		GPSeedMax = GPInfoStorage.randCound;
		GPInfoStorage.NetworkSecureNo = 1;
		GPInfoStorage.NetworkSecureKey = "az133001GPsdkKey";
		// The save folder sits inside the app's private files directory.
		GPInfoStorage.LocalSavePath = getFilesDir().getAbsolutePath() + "/" + GPSdkInfoV2.LOCAL_FOLDER;
	}

	@Override
	protected void onPause() {
		// 画面消灯による一時停止はシーンの onPause より前に記録する
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// A screen that is not interactive means the pause came from the display turning off. In
		// this class isSleep is only ever set to true here, never reset.
		if (pm != null && !pm.isInteractive()) {
			isSleep = true;
		}
		super.onPause();
	}

	@Override
	public GPScene getSimulatorScene() {
		// Created on first request, so every call then returns the same scene instance.
		if (_simulatorScene == null) {
			_simulatorScene = new GPSampleScene(this);
		}
		return _simulatorScene;
	}

	/**
	 * 現在の保存データを基盤データ付きでキャッシュする(ロード完了時・台のセーブ時)
	 */
	public synchronized void StoreSaveDataBuf() {
		// getSavedata builds the full save data by combining the machine's own data with the base
		// data. Both parts must be set before this call.
		_cashSaveData = getRequestInstance().getSavedata(_saveDataBuf);
		// 最初のロードが済んだ後のGL再生成は再開扱い
		m_isFirstStart = false;
	}

	/**
	 * キャッシュした保存データ
	 */
	public synchronized String GetCashSaveData() {
		return _cashSaveData;
	}

	/**
	 * 起動時に受け取った台固有データを戻す
	 */
	public synchronized void restoreSaveDataBuf(String data) {
		// Null is stored as an empty string, so getSavedata is never passed null.
		_saveDataBuf = (data != null) ? data : "";
	}
}
