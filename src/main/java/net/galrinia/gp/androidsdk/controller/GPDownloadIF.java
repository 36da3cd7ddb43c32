package net.galrinia.gp.androidsdk.controller;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

/**
 * ダウンロード処理のイベントIF.
 * GPDownLoad reports each step of the expansion-file download to its listener
 * (GPResourceDownloader passes itself).
 */
public interface GPDownloadIF {

	/** ダウンロードが必要かチェックする(falseなら何もせず終了) */
	boolean isResDownload();

	/** リソースファイルをチェックする(trueならダウンロード不要) */
	boolean evChkResourcesFile();

	/** 指定フォルダへのダウンロードを開始する */
	void resDownload(String fullpath);

	/** 処理ステップ: 1=ダウンロード, 2=展開, 3=ダウンロード後のチェック */
	void evWorkStepUp(int stepState);

	/** 進捗(バイト単位) */
	void UpdateProgress(DownloadProgressInfo downloadProgressInfo);

	/** 展開開始 */
	void startXAPKZipFiles();

	/** 展開するファイルか(trueなら展開する) */
	boolean evChkDownLoadFile(String fname, long fsize);

	/** 拡張ファイルの準備完了 */
	void evXAPK_DownLoadFileEnd();

	/** エラー終了(GPResourceDownloader.ERROR_*) */
	void evDownLoadError(int errorCode);

	/** ダウンロード終了時の処理 */
	void endDownload();
}
