/*
 * Drives an expansion-file (OBB) download on top of GPDownLoad and relays its progress to a
 * GPDownloadScene. Settings are stored through the setters and are only applied when initialize
 * runs, so the setters must be called before initialize. initialize passes them to the base class
 * and to the static XapkDownloaderService configuration. The overridden callbacks then find the
 * scene in isResDownload and forward title changes and byte progress to it. When the download
 * finishes, the progress bar is closed and the activity and scene references are dropped.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import net.galrinia.googleplay.xapk.XapkDownloaderService;
import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.screen.GPDownloadScene;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * リソースダウンロード処理
 *
 */
public class GPResourceDownloader extends GPDownLoad {

	/** ダウンロードフリースペース情報 */
	public static final String DOWNLOAD_FREE_SIZE = "1600MB";
	/** ダウンロードリソースファイル名 */
	public static String RESOURCE_FILE_NAME;
	/** リソースフォルダ名 */
	public static final String RES_BASE_FOLDER = "/Android/obb/";
	/** リソースバージョン管理ファイル名 */
	public static final String RES_VER_FILE_NAME = "res_ver.dat";
	/** リソースチェックデータブロックサイズ */
	public static final int CHECKSUM_DATA_BLOCK_SIZE = 1024 * 16 ;
	/** リソースチェックデータ分解能(最大DATA_RESOLUTION回のメッセージが来て完了) */
	public static final int CHECKSUM_DATA_RESOLUTION = 100 ;
	/** ダウンロード処理結果コード(正常) */
	public static final int SUCCESS = 0;
	/** ダウンロード処理結果コード(ダウンロード必要) */
	public static final int DOWNLOAD = 1;
	/** ダウンロード処理結果コード(キャンセル) */
	public static final int CANCEL = 2;
	/** ダウンロード処理結果コード(リソースファイルエラー) */
	public static final int ERROR = 3;
	/** ダウンロード処理結果コード(ネットワークエラー) */
	public static final int ERROR_NETWORK = 4;
	/** ダウンロード処理結果コード(SDカードエラー) */
	public static final int ERROR_SDCARD = 5;
	/** ダウンロード処理結果コード(SDカード空きエラー) */
	public static final int ERROR_SDSPACE = 6;
	/** ダウンロード処理結果コード(データ異常エラー) */
	public static final int ERROR_DATACLASH = 7;
	/** ダウンロード処理結果コード(ダウンロードエラー) */
	public static final int ERROR_DOWNLOAD = 8;
	/** ダウンロード処理結果コード(エラーメッセージ) */
	public static final int ERROR_MSG = 99;

	/** メインアクティビティ */
	private GPActivity _activity;
	/** GPDownloadScene */
	public GPDownloadScene _downLoadScene;

	/** プログレスバー最大値:ダウンロード処理(KB単位) */
	private int _maxProgressCnt = 1;
	/** プログレスバー現在値::ダウンロード処理(KB単位) */
	private int _nowProgressCnt;
	/** プログレスバー最大値:ダウンロード処理(バイトカウント) */
	private long _maxDownloadCnt = 1;
	/** プログレスバー現在値:ダウンロード処理(バイトカウント) */
	private long _nowDownloadCnt;
	
	//ライセンスキー
	private String _licenseKey;
	
	/** アップデートバージョン */
	private boolean _isPatchUse = false;
	/**
	 * Version and size values default to 1 until a setter changes them; initialize copies them
	 * into the XapkDownloaderService file slots.
	 */
	private int _ver_main = 1;
	private int _ver_patch = 1;
	private long _size_main = 1;
	private long _size_patch = 1;
	
	private boolean _isDownloadOnly = true;
	private boolean _isProgressBar = false;
	
	/**
	 * コンストラクタ
	 * @param activity
	 */
	public GPResourceDownloader(GPActivity activity){
		// Only stores the activity, which getResFolderPath needs; initialize must still run before
		// any download callback.
		_activity = activity;
	}

	/**
	 * 初期化.
	 */
	public void initialize(GPActivity activity){
		//自身を保持し初期化を行う
		_activity = activity;
		// getResFolderPath reads _activity, so the activity assigned on the line before must not
		// be null.
		super.initialize(_activity, this, getResFolderPath());
		
		// The flags are read only at this point, so changing them after initialize has no effect
		// until initialize runs again.
		setDownloadOnly(_isDownloadOnly);
		setProgressBar(_isProgressBar);
		// The key comes from setPublicKey; it stays null if that setter was never called.
		XapkDownloaderService.setPublicKey(_licenseKey);

		// With a patch there are two file slots: index 0 is the main file (flag true) and index 1
		// is the patch (flag false). Without a patch only slot 0 is set up.
		if(_isPatchUse){
			XapkDownloaderService.initFileInfos(2);
			XapkDownloaderService.setFileInfo(0, true, _ver_main, _size_main);
			XapkDownloaderService.setFileInfo(1, false, _ver_patch, _size_patch);
		}else{
			XapkDownloaderService.initFileInfos(1);
			XapkDownloaderService.setFileInfo(0, true, _ver_main, _size_main);
		}
	}
	
	/**
	 * リソースのダウンロード状況をチェックする.
	 * @return 処理結果コード(DOWNLOADなら要ダウンロード)
	 */
	public int checkResources() {
		// As written this returns DOWNLOAD unconditionally, so evChkResourcesFile reports that a
		// download is needed.
		return DOWNLOAD;
	}

	@Override
	public Dialog createProgressBar(Activity act) {
		// No dialog is built here; progress is shown through _downLoadScene instead.
		return null;
	}


	/**
	 * ダウンロードを実行する.
	 */
	@Override 
	public void downLoadStart(){
		super.downLoadStart();
	}

	/**
	 * ダウンロード終了時の処理(処理なし).
	 */
	@Override
	public void endDownload() {
	}

    @Override
    public void startXAPKZipFiles() {
        setProgressTitle(3, false);
    }

	@Override  
    public boolean evChkDownLoadFile(String fname,long fsize) {
		LogUtil.d("GPログ","展開ファイルのチェック:"+fname);
        return true;
    }

    /**
     * 処理ステップに応じてプログレスバーのタイトルを切り替える。
     */
    @Override  
    public void evWorkStepUp(int stepState) {
        // Maps work steps to title phases: 1 gives phase 1 and sets the maximum count, 2 gives
        // phase 3, and 3 gives phase 2. Any other step value leaves the title unchanged.
        switch (stepState) {
            case 1:
                setProgressTitle(1, true);
                break;
            case 2:
                setProgressTitle(3, false);
                break;
            case 3:
                setProgressTitle(2, false);
                break;
        }
    }

	/**
	 * リソースファイルをチェックする.
	 * @return checkResources()がDOWNLOAD以外ならtrue
	 */
	@Override  
	public boolean evChkResourcesFile() {
		// Both calls do nothing while _downLoadScene is still null, which is the case until
		// isResDownload has run.
		setProgressTitle(2, false);
		updateProgressBar();
		int iret = checkResources();
		LogUtil.e("DLタイム(開始)","flag:" + iret + System.currentTimeMillis());

		// Returns true only when no download is needed; with DOWNLOAD from checkResources, the
		// result is false.
		return DOWNLOAD != iret;
	}

	@Override  
	public void evXAPK_DownLoadFileEnd() {
		LogUtil.e("DLタイム(終了)",""+ System.currentTimeMillis());
		LogUtil.d("ダウンロード","ダウンロード完了");
		//プログレスバーを終了
		endProgressBar();
		// From here on, getResFolderPath and isResDownload need initialize to be called again with
		// an activity, because both read _activity.
		_activity = null;
		_downLoadScene = null;
	}	
	
	/**
	 * リソースファイルを指定フォルダにダウンロードを開始する
	 * @param fullpath
	 */
	@Override  
	public void resDownload(String fullpath){
		//次のステップへ進む
		downLoadStart();
	}	

	@Override  
	public boolean isResDownload(){
		LogUtil.d("GPログ","ダウンロードが必要かリソースをチェックする");
		// The cast requires the activity's current scene to be a GPDownloadScene. The method
		// returns true without checking whether a download is really needed.
		_downLoadScene = (GPDownloadScene)_activity.getScene();
		return true;
	}
	
	/**
	 * プログレスバーを終了する.
	 */
	public void endProgressBar() {
        // The scene is set only by isResDownload and is cleared at download end, hence the null
        // check.
        if(_downLoadScene != null) {
            _downLoadScene.endProgressBar();
        }
	}

	/**
	 * 保持しているアクティビティを返す
	 * @return
	 */
	public GPActivity getMainActivity(){
		return _activity;
	}

	/**
	 * ダウンロードＭＡＸ値を取得する.
	 * 
	 * @return 単位バイト
	 */
	@Override
	public long getMaxDownloadCount(){
		return _maxDownloadCnt;
	}

	/**
	 * プログレスバー最大値を取得する.
	 * 
	 * @return 単位KB
	 */
	@Override
	public int getMaxProgressCount(){
		return _maxProgressCnt;
	}

	/**
	 * ダウンロード中現在値を取得する.
	 * @return 現在ダウンロードされたバイト数
	 */
	@Override
	public long getNowDownloadCount(){
		return _nowDownloadCnt;
	}

	/**
	 * プログレスバー現在値を取得する.
	 * @return 現在値
	 */
	@Override
	public int getNowProgressCount(){
		return _nowProgressCnt;
	}

	/**
	 * ベースフォルダパスを返す.
	 * @return OBBファイルを格納しているフォルダ
	 */
	@Override
	public String getResFolderPath() {
		// The OBB directory of the held activity; this is also the folder handed to the base class
		// in initialize.
		return _activity.getObbDir().toString();
	}

	@Override
	public int getStartwDownloadCount() {
		return 0;
	}

	/**
	 * Sends the KB counters, not the byte counters, to the scene.
	 */
	public void updateProgressBar() {
		if (_downLoadScene != null) {
			_downLoadScene.updateProgressBar(getNowProgressCount(), getMaxProgressCount());
		}
	}

	public void setProgressTitle(int phase, boolean is_setMaxCount){
		if (_downLoadScene != null) {
			_downLoadScene.setProgressTitle(phase, is_setMaxCount);
		}
	}

	@Override
	public void UpdateProgress(DownloadProgressInfo downloadProgressInfo){
		
		//現在DL済サイズからプログレスバーを更新する。
		long now_size = downloadProgressInfo.mOverallProgress;//現在ダウンロード済バイトサイズ
		long total_size = downloadProgressInfo.mOverallTotal;//全体バイトサイズ
		
		//KB単位表示
		_nowProgressCnt = (int)(now_size>>10);//⇒KB単位変換となる。
		_maxProgressCnt = (int)(total_size>>10);
		
		// The raw byte counts are kept as long values for getNowDownloadCount and
		// getMaxDownloadCount.
		_nowDownloadCnt = now_size;
		_maxDownloadCnt = total_size;
		
		updateProgressBar();
		
	}

	/**
	 * XAPKダウンロード用の公開鍵を設定する
	 * @param key 認証キー
	 */
	public void setPublicKey(String key) {
		// Must be set before initialize, which passes it to XapkDownloaderService.
		_licenseKey = key;
	}
	
	/**
	 * メインファイルのバージョンを設定する.
	 * @param ver_main 本体のバージョン
	 */
	public void setMainVersion(int ver_main) {
		_ver_main = ver_main;
	}
	
	/**
	 * パッチファイルのバージョンを設定する.
	 * @param ver_patch パッチのバージョン
	 */
	public void setPatchVersion(int ver_patch) {
		_ver_patch = ver_patch;
	}
	
	/**
	 * メインファイルのサイズを設定する.
	 * @param size 本体のサイズ
	 */
	public void setMainSize(long size) {
		_size_main = size;
	}
	
	/**
	 * パッチファイルのサイズを設定する.
	 * @param size パッチのサイズ
	 */
	public void setPatchSize(long size) {
		_size_patch = size;
	}
	
	/**
	 * パッチファイルを使用するかを設定する.
	 * @param isPatchUse
	 */
	public void setUsePatch(boolean isPatchUse) {
		// Decides in initialize whether one file slot or two are registered.
		_isPatchUse = isPatchUse;
	}

	/**
	 * ダウンロードのみ行うかを設定する
	 * @param downloadOnly
	 */
	public void setDownloadType(boolean downloadOnly){
		_isDownloadOnly = downloadOnly;
	}
	
	/**
	 * プログレスバーを表示するかを設定する
	 * @param isProgressBar
	 */
	public void setProgressBarVisible(boolean isProgressBar){
		_isProgressBar = isProgressBar;
	}
	
}
