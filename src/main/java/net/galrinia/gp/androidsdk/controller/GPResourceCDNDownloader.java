package net.galrinia.gp.androidsdk.controller;

import android.app.Dialog;

import java.util.ArrayList;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.csres.GPResCSVInfo;
import net.galrinia.gp.androidsdk.csres.GPResDL_CDN;
import net.galrinia.gp.androidsdk.screen.GPDownloadScene;

/**
 * CDNリソースダウンロード(GPResDL_CDNの呼び出し元).
 * Keeps the progress (bytes and KB) and shows it on GPDownloadScene; on an error it shows a
 * retry dialog. The node tables (*.node.bin) go first in the unique list, the segment files
 * make the download list.
 */
public class GPResourceCDNDownloader implements GPDialogIF {

	protected GPActivity _activity;
	/** 進捗の表示先 */
	protected GPDownloadScene _downLoadScene;
	/** 全ファイル(ノード表が先頭) */
	protected ArrayList<GPResCSVInfo> _uniqueList = new ArrayList<GPResCSVInfo>();
	/** ダウンロードするセグメントファイル(完了したものは作業側で除かれる) */
	protected ArrayList<GPResCSVInfo> _downloadList = new ArrayList<GPResCSVInfo>();

	/** プログレスバー最大値(KB単位) */
	private int _maxProgressCnt = 1;
	/** プログレスバー現在値(KB単位) */
	private int _nowProgressCnt;
	/** ダウンロード済みバイト数 */
	private long _nowDownloadCnt;

	/**
	 * コンストラクタ
	 * @param activity
	 * @param scene 進捗の表示先
	 * @param rows CSV一覧の行
	 */
	public GPResourceCDNDownloader(GPActivity activity, GPDownloadScene scene, ArrayList<GPResCSVInfo> rows) {
		_activity = activity;
		_downLoadScene = scene;
		int nodeCnt = 0;
		for (GPResCSVInfo info : rows) {
			if (info._resName.endsWith(".node.bin")) {
				_uniqueList.add(nodeCnt++, info);
			} else {
				_uniqueList.add(info);
				_downloadList.add(info);
			}
		}
	}

	/**
	 * ダウンロードを開始する.
	 */
	public void download() {
		long max = 0;
		for (GPResCSVInfo info : _downloadList) {
			max += info._filesize;
		}
		_maxProgressCnt = Math.max(1, (int) (max >> 10));
		_nowDownloadCnt = 0;
		_nowProgressCnt = 0;
		_downLoadScene.setProgressTitle(1, true);
		updateProgressBar();
		execute(false);
	}

	/**
	 * 作業クラスを実行する(retry=trueならノード表を取り直し、残りのファイルのみ).
	 */
	protected void execute(boolean retry) {
		new GPResDL_CDN(_activity, this, _uniqueList, _downloadList, retry).execute();
	}

	public long get_nowDownloadCnt() {
		return _nowDownloadCnt;
	}

	public void set_nowDownloadCnt(long nowDownloadCnt) {
		_nowDownloadCnt = nowDownloadCnt;
	}

	public void set_nowProgressCnt(int nowProgressCnt) {
		_nowProgressCnt = nowProgressCnt;
	}

	/**
	 * プログレスバーを更新する(作業スレッドからも呼ばれる).
	 */
	public void updateProgressBar() {
		_downLoadScene.updateProgressBar(_nowProgressCnt, _maxProgressCnt);
	}

	/**
	 * プログレスバーを終了する(ダウンロード完了).
	 */
	public void endProgressBar() {
		_downLoadScene.endProgressBar();
	}

	/**
	 * ダウンロードエラーのダイアログ(18)を表示する. 再試行はノード表を取り直し、残りのファイルのみ.
	 * @param kind 5:リソース, 4:アイテムアイコン
	 */
	public void createDialog(GPActivity activity, int kind) {
		GPMyDialog.onSetDialog(GPMyDialog.DIALOG_ID_DOWNLOAD_ERR, this);
	}

	@Override
	public Dialog onCreateDialogIF(GPActivity activity, int id) {
		return GPDownloadScene.createErrorDialog(activity, id, new Runnable() {
			@Override
			public void run() {
				execute(true);
			}
		});
	}

	@Override
	public void onPrepareDialogIF(int id, Dialog dialog) {
	}

	@Override
	public void onDismissDialogIF(int id) {
	}
}
