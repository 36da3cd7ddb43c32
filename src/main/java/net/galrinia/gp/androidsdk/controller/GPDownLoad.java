/*
 * Drives expansion-file retrieval for a subclass and reports each step to the GPDownloadIF given
 * in initialize. initialize must run first because it sets the listener, the folder and the
 * main-thread Handler. Terminal outcomes go through finish or error, which first disconnect the
 * service stub and close the progress dialog, then notify the listener. evWorkStepUp marks stage 1
 * when the download starts, 2 when unzipping starts and 3 when the download completes. Unzipping
 * runs on its own thread and posts progress and its result back through _handler.
 */
package net.galrinia.gp.androidsdk.controller;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.galrinia.googleplay.xapk.XapkDownloaderService;
import net.galrinia.gp.androidsdk.util.GPFileUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * 拡張ファイル(XAPK/OBB)ダウンロード処理の基底クラス.
 * <p>Flow: initialize → resourceCheck (isResDownload, evChkResourcesFile, resDownload) →
 * downLoadStart: expansion files already present lead straight to the end; otherwise the
 * downloader service is started and reports its state and progress (UpdateProgress). Unless
 * "download only" is set, the files are then unzipped into the resource folder.</p>
 */
public abstract class GPDownLoad implements GPDownloadIF, IDownloaderClient {

	private Activity _act;
	private GPDownloadIF _listener;
	private String _resFolderPath;
	/**
	 * Defaults to true, so files are unzipped only after setDownloadOnly(false).
	 */
	private boolean _isDownloadOnly = true;
	private boolean _isProgressBar = false;
	private Dialog _progressDialog;
	private IStub _stub;
	private Handler _handler;

	/** プログレスダイアログを作成する(nullなら表示しない) */
	public abstract Dialog createProgressBar(Activity act);

	public abstract long getMaxDownloadCount();

	public abstract int getMaxProgressCount();

	public abstract long getNowDownloadCount();

	public abstract int getNowProgressCount();

	public abstract String getResFolderPath();

	/** 展開の進捗の開始値(バイト) */
	public abstract int getStartwDownloadCount();

	/**
	 * 初期化.
	 * @param act アクティビティ
	 * @param listener イベント通知先
	 * @param resFolderPath 拡張ファイルの格納フォルダ
	 */
	public void initialize(Activity act, GPDownloadIF listener, String resFolderPath) {
		_act = act;
		_listener = listener;
		_resFolderPath = resFolderPath;
		_handler = new Handler(Looper.getMainLooper());
	}

	public void setDownloadOnly(boolean isDownloadOnly) {
		_isDownloadOnly = isDownloadOnly;
	}

	public void setProgressBar(boolean isProgressBar) {
		_isProgressBar = isProgressBar;
	}

	/**
	 * リソースチェックを開始する(initializeの後、メインスレッドで呼ぶ).
	 */
	public void resourceCheck() {
		// Ends at once when the listener wants no download or its file check passes; otherwise the
		// folder is handed to resDownload.
		if (!_listener.isResDownload() || _listener.evChkResourcesFile()) {
			// ダウンロード不要
			finish();
			return;
		}
		_listener.resDownload(_resFolderPath);
	}

	/**
	 * ダウンロードを開始する.
	 */
	public void downLoadStart() {
		File dir = new File(_resFolderPath);
		// mkdirs is tried only when the folder is missing, and a failure to create it is reported
		// as an SD card error.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			error(GPResourceDownloader.ERROR_SDCARD);
			return;
		}
		if (XapkDownloaderService.checkFilesPresent(_act)) {
			LogUtil.d("GPDownLoad", "拡張ファイルあり");
			filesReady();
			return;
		}
		// Free space in the folder is checked against the total expansion size before the service
		// starts; for example, 300 MB free against 500 MB needed fails with ERROR_SDSPACE.
		if (dir.getUsableSpace() < XapkDownloaderService.getTotalSize()) {
			error(GPResourceDownloader.ERROR_SDSPACE);
			return;
		}
		_listener.evWorkStepUp(1);
		if (_isProgressBar) {
			_progressDialog = createProgressBar(_act);
			if (_progressDialog != null) {
				_progressDialog.show();
			}
		}
		// Connecting the stub registers this object for the state and progress messages of the
		// service started next.
		_stub = DownloaderClientMarshaller.CreateStub(this);
		_stub.connect(_act);
		DownloaderClientMarshaller.startDownloadServiceIfRequired(_act, XapkDownloaderService.class);
	}

	/**
	 * エラー通知(既定ではログのみ).
	 */
	@Override
	public void evDownLoadError(int errorCode) {
		LogUtil.e("GPDownLoad", "ダウンロードエラー:" + errorCode);
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		LogUtil.d("GPDownLoad", "state:" + newState);
		switch (newState) {
			case STATE_COMPLETED:
				_listener.evWorkStepUp(3);
				// The files are checked again; if they are still absent after completion, the
				// result is reported as a data clash.
				if (XapkDownloaderService.checkFilesPresent(_act)) {
					filesReady();
				} else {
					error(GPResourceDownloader.ERROR_DATACLASH);
				}
				break;
			case STATE_PAUSED_SDCARD_UNAVAILABLE:
				error(GPResourceDownloader.ERROR_SDCARD);
				break;
			case STATE_FAILED_SDCARD_FULL:
				error(GPResourceDownloader.ERROR_SDSPACE);
				break;
			case STATE_FAILED_UNLICENSED:
			case STATE_FAILED_FETCHING_URL:
			case STATE_FAILED_CANCELED:
			case STATE_FAILED:
				error(GPResourceDownloader.ERROR_DOWNLOAD);
				break;
			// Any other state is only logged.
			default:
				break;
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		_listener.UpdateProgress(progress);
	}

	/**
	 * 拡張ファイルが揃った: ダウンロードのみなら終了、それ以外は展開する.
	 */
	private void filesReady() {
		if (_isDownloadOnly) {
			finish();
			return;
		}
		_listener.startXAPKZipFiles();
		_listener.evWorkStepUp(2);
		// The worker posts its outcome to _handler, so finish or error, and thus the listener, run
		// on the main looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = unzipFiles();
				_handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							finish();
						} else {
							error(GPResourceDownloader.ERROR_DATACLASH);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 拡張ファイル(zip)をリソースフォルダへ展開する. Progress counts the expansion files' bytes.
	 */
	private boolean unzipFiles() {
		final long total = XapkDownloaderService.getTotalSize();
		// Progress starts at the subclass's start value and is measured against the download
		// total; for example, start 0, total 1000 and a 400-byte compressed entry give 400/1000.
		long done = getStartwDownloadCount();
		for (XapkDownloaderService.ExpansionFile file : XapkDownloaderService.getFileInfos()) {
			ZipFile zip = null;
			try {
				zip = new ZipFile(Helpers.generateSaveFileName(_act, file.getFileName(_act)));
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// Directories and entries the listener rejects, judged by name and
					// uncompressed size, are skipped and add nothing to progress.
					if (entry.isDirectory() || !_listener.evChkDownLoadFile(entry.getName(), entry.getSize())) {
						continue;
					}
					File out = new File(_resFolderPath, entry.getName());
					// Creates parent folders for nested entry paths such as a/b/c.png.
					out.getParentFile().mkdirs();
					GPFileUtil.writeOutputStream(zip.getInputStream(entry), new FileOutputStream(out));
					// Compressed size is added because total counts the zip files' bytes.
					done += entry.getCompressedSize();
					// A fresh info object per entry is captured by the posted Runnable, so each
					// queued update keeps its own value.
					final DownloadProgressInfo info = new DownloadProgressInfo(total, done);
					_handler.post(new Runnable() {
						@Override
						public void run() {
							_listener.UpdateProgress(info);
						}
					});
				}
			} catch (Exception e) {
				LogUtil.e("GPDownLoad", "展開エラー:" + e.getMessage());
				// One failure stops all remaining files, and the caller reports it as
				// ERROR_DATACLASH.
				return false;
			} finally {
				try {
					// Close errors are ignored so they do not change the result.
					if (zip != null) zip.close();
				} catch (Exception e) {}
			}
		}
		return true;
	}

	/**
	 * Each resource is released and set to null, so a second call does nothing.
	 */
	private void disconnect() {
		if (_stub != null) {
			_stub.disconnect(_act);
			_stub = null;
		}
		if (_progressDialog != null) {
			_progressDialog.dismiss();
			_progressDialog = null;
		}
	}

	private void finish() {
		// The stub and dialog are released before the listener reacts to the end.
		disconnect();
		_listener.endDownload();
		_listener.evXAPK_DownLoadFileEnd();
	}

	private void error(int errorCode) {
		disconnect();
		_listener.evDownLoadError(errorCode);
	}
}
