/*
 * Downloads icon resource files over HTTPS into the app's files directory, unpacks them into
 * segments and reports byte progress to a GPResourceItemIconDownloader. execute runs onPreExecute
 * and doInBackground on a one-off worker thread, then posts onPostExecute to the main thread.
 * onPostExecute ends the progress bar on success and shows dialog 4 otherwise. doInBackground is a
 * state machine driven by mode: fetch and open the common index, then the unique index, drop
 * segments that are already unpacked, download and resegment each remaining entry, then finish.
 * status carries the outcome from the worker to onPostExecute.
 */
package net.galrinia.gp.androidsdk.controller;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.net.ssl.HttpsURLConnection;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.csres.GPResCSVInfo;
import net.galrinia.gp.androidsdk.csres.node;
import net.galrinia.gp.androidsdk.csres.unpack;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPSysStorage;
import net.galrinia.gp.androidsdk.util.LogUtil;

public class GPItemIconResourceDL {

	private static final int GP_RESDL_STATUS_FIRSTRUN = 0;
	private static final int GP_RESDL_STATUS_END = 1;
	private static final int GP_RESDL_STATUS_ERROR_DLL = 2;
	private static final int GP_RESDL_STATUS_ERROR_OPEN = 3;
	private static final int GP_RESDL_STATUS_ERROR_RESEGMENT = 4;
	private static final int GP_RESDL_STATUS_RETRY_INFO = 5;
	private static final int GP_RESDL_STATUS_RETRY_DLL = 6;

	private GPActivity _activity;
	/**
	 * Outcome of the run. onPreExecute sets it to FIRSTRUN or RETRY_INFO, and doInBackground sets
	 * it to END or to an ERROR value. onPostExecute only tells END apart from everything else.
	 */
	private int status;
	/**
	 * Step of doInBackground: 0 common index, 1 unique index, 2 drop already-unpacked segments, 3
	 * download and resegment, 4 finish. The constructor starts at 1 when common resources are not
	 * requested.
	 */
	private int mode = 0;
	private boolean isLoop = true;
	private boolean _isCommon = false;
	private boolean _isUnique = false;
	/**
	 * Entries still to fetch, shared with the caller. It shrinks as segments are skipped or
	 * unpacked, so a retry run only sees what is left.
	 */
	private ArrayList<GPResCSVInfo> _downloadList;
	/**
	 * Full resource table passed in as resInfo. It is searched for the index files and the resume
	 * segment name but never modified here.
	 */
	private ArrayList<GPResCSVInfo> _uniqueList;
	private GPResourceItemIconDownloader _IconDL;
	private boolean _retry;
	/**
	 * unpackRegular handles the common-directory files (csresC, resC) and unpackUnique the files
	 * under the appCode directory (csresU, resU). Each is opened on its index file before check or
	 * resegmentation is used.
	 */
	private unpack unpackRegular;
	private unpack unpackUnique;

	/**
	 * コンストラクタ
	 */
	public GPItemIconResourceDL(GPActivity activity,
			GPResourceItemIconDownloader IconDL, ArrayList<GPResCSVInfo> resInfo,
			ArrayList<GPResCSVInfo> downloadList, boolean retry,boolean isCommon,boolean isUnique) {
		_activity = activity;
		_IconDL = IconDL;
		_uniqueList = resInfo;
		_downloadList = downloadList;
		_retry = retry;
		status = GP_RESDL_STATUS_FIRSTRUN;
		unpackRegular = new unpack();
		unpackUnique = new unpack();
		_isCommon = isCommon;
		_isUnique = isUnique;
		if( false == isCommon ){
			mode = 1;
		}
	}

	/**
	 * 指定されたリソースがダウンロード済みであるか調べる
	 * @param resName
	 * @param _info
	 * @return ture 問題なし false 失敗
	 */
	private boolean checkResource(String resName, GPResCSVInfo _info){

		File resFile = new File(resName);
		// ファイルがない場合は失敗とする
		if(resFile.exists() == false){
			return false;
		}

		long fileSize = resFile.length();
		long crc = 0;
		InputStream is = null;
		CheckedInputStream cis = null;
		try {
			is = new FileInputStream(resFile);
			cis = new CheckedInputStream(is, new CRC32());
			byte[] data = new byte[1024];
			while (cis.read(data) >= 0);
			crc = cis.getChecksum().getValue();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				is.close();
				cis.close();
			} catch (Exception e) {}
		}

		if(fileSize == 0 || crc == 0){
			return false;
		}

		if(_info._filesize != fileSize){
			LogUtil.d(getClass().getSimpleName(), "file size mismatch");
			return false;
		}

		if(_info._crc != crc){
			LogUtil.d(getClass().getSimpleName(), "file crc mismatch[" + crc + "," + _info._crc + "]");
			return false;
		}

		return true;
	}

	/**
	 * ダウンロード処理
	 */
	private void doInBackground() {

		LogUtil.d("GPItemIconResourceDL", "doInBackground");

		// Each pass runs one mode step. The loop ends only through mode 4, or through an early
		// return that leaves an ERROR status.
		while(isLoop){
			int i;
			boolean isFind;
			// 共通リソースダウンロード処理
			switch (mode) {
			case 0:
				// The index steps run on both a first run and a retry, and onPreExecute always
				// sets one of these two statuses.
				if(status != GP_RESDL_STATUS_FIRSTRUN && status != GP_RESDL_STATUS_RETRY_INFO){
					break;
				}
				// The stale common index is deleted so it is always fetched again before being
				// opened.
				new File(_activity.getFilesDir() + "/Icon/common/" + "csresC.node.bin").delete();

				isFind = false;
				for(i=0; i<_uniqueList.size(); i++){
					// The first entry whose name contains csresC.node.bin is used. If there is no
					// such entry, the run ends as ERROR_OPEN.
					if(_uniqueList.get(i)._resName.contains("csresC.node.bin")){
						isFind = true;
						download(_uniqueList.get(i), true);
						// After a successful open, mode goes to 1 only when unique resources are
						// wanted, and straight to 2 otherwise.
						if( unpackRegular.open(_activity.getFilesDir() + "/Icon/common/" + "csresC.node.bin") == true ){
							if( true == _isUnique ){
								mode = 1;
							}else{
								mode = 2;
							}
						}else{
							status = GP_RESDL_STATUS_ERROR_OPEN;
							return;
						}
						break;
					}
				}
				if(isFind == false){
					status = GP_RESDL_STATUS_ERROR_OPEN;
					return;
				}
				break;

			// 固有リソースダウンロード処理
			case 1:
				if(status != GP_RESDL_STATUS_FIRSTRUN && status != GP_RESDL_STATUS_RETRY_INFO){
					break;
				}

				// Same as step 0, but for the unique index: it is stored under the appCode
				// directory and opened with unpackUnique.
				new File(_activity.getFilesDir() + "/Icon/" + GPInfoStorage.appCode + "/" + "csresU.node.bin").delete();

				isFind = false;
				for(i=0; i<_uniqueList.size(); i++){
					if(_uniqueList.get(i)._resName.contains("csresU.node.bin")){
						isFind = true;
						download(_uniqueList.get(i), false);
						if( unpackUnique.open(_activity.getFilesDir() + "/Icon/" + GPInfoStorage.appCode + "/" + "csresU.node.bin") == true ){
							mode = 2;
						}else{
							status = GP_RESDL_STATUS_ERROR_OPEN;
							return;
						}
						break;
					}
				}
				if(isFind == false){
					status = GP_RESDL_STATUS_ERROR_OPEN;
					return;
				}
				break;

			// 展開済みセグメントの確認
			case 2:
				// Trimming happens only on a first run. A retry keeps _downloadList as the
				// previous run left it.
				if(status == GP_RESDL_STATUS_FIRSTRUN){
					if( _isCommon == true ){
						node cnode = unpackRegular.check(_activity.getFilesDir().getAbsolutePath() + "/Icon/common");
						if( null != cnode ){
							// When check returns a node, its segment_begin gives the resume name;
							// for example, 12 gives resC00012.bin.
							String fname = String.format("resC%05d.bin",cnode.segment_begin());
							boolean seg = false;
							for( i=0; i< _uniqueList.size(); i++ ){
								// The resume name must appear in the full table; otherwise
								// _downloadList is left untouched.
								if( true == fname.equals(_uniqueList.get(i)._resName) ){
									seg = true;
									break;
								}
							}
							if( true == seg ){
								// Drops every non-resU entry before the resume name and stops at
								// it, while i-- keeps the index on the element that slid into the
								// removed slot. For example, [resC00010, resU00001, resC00011,
								// resC00012] becomes [resU00001, resC00012]. If the name is absent
								// from the list, every non-resU entry is removed.
								for( i=0; i< _downloadList.size(); i++  ){
									if( fname.equals(_downloadList.get(i)._resName) ){
										break;
									}else if (!_downloadList.get(i)._resName
											.contains("resU")) {
										_downloadList.remove(_downloadList.get(i));
										i--;
									}
								}
							}
						}
					}
					if( _isUnique == true ){
						node unode = unpackUnique.check(_activity.getFilesDir().getAbsolutePath() + "/Icon/" + GPInfoStorage.appCode);
						if( null != unode ){
							String fname = String.format("resU%05d.bin",unode.segment_begin());
							boolean seg = false;
							for( i=0; i< _uniqueList.size(); i++ ){
								if( true == fname.equals(_uniqueList.get(i)._resName) ){
									seg = true;
									break;
								}
							}
							if( true == seg ){
								// Mirrors the common case for resU names, keeping resC entries.
								for( i=0; i< _downloadList.size(); i++  ){
									if( fname.equals(_downloadList.get(i)._resName) ){
										break;
									}else if (!_downloadList.get(i)._resName
											.contains("resC")) {
										_downloadList.remove(_downloadList.get(i));
										i--;
									}
								}
							}
						}
					}
				}

				mode = 3;
				break;
			case 3:
				// Iterates over a copy because successful entries are removed from _downloadList
				// inside the loop.
				ArrayList<GPResCSVInfo> tmpList = new ArrayList<GPResCSVInfo>();

				for (i = 0; i < _downloadList.size(); i++) {
					tmpList.add(_downloadList.get(i));
				}

				// URLからの読み込みとファイルへ保存
				for (i = 0; i < tmpList.size(); i++) {

					String fullName = "";
					// Names containing resU go to the appCode directory and unpackUnique; all
					// others go to common and unpackRegular.
					boolean isUniqueRes = tmpList.get(i)._resName.contains("resU");
					String dirName = isUniqueRes ? GPInfoStorage.appCode:"common";
					fullName = _activity.getFilesDir() + "/Icon/" + dirName + "/"+ tmpList.get(i)._resName;

					File myFile = new File(fullName);
					if(myFile.exists()){
						myFile.delete();
					}

					// ダウンロード
					if(download(tmpList.get(i), !isUniqueRes) == false){
						status = GP_RESDL_STATUS_ERROR_DLL;
						return;
					}
					boolean seg = false;

					if(isUniqueRes == false){
						if( unpackRegular.resegmentation(fullName, _activity.getFilesDir().getAbsolutePath() + "/Icon/common", false) == true ){
							LogUtil.d(getClass().getSimpleName(), "2.resegmentation success:"+tmpList.get(i)._resName);
							seg = true;
						}
					}
					else{
						if( unpackUnique.resegmentation(fullName, _activity.getFilesDir().getAbsolutePath() + "/Icon/" + dirName, false) == true ){
							LogUtil.d(getClass().getSimpleName(), "2.resegmentation success:"+tmpList.get(i)._resName);
							seg = true;
						}
					}

					if( true == seg){
						// Progress counts the bytes of finished files, and the bar value is that
						// total shifted right by 10 (KiB); for example, 5120 bytes gives 5.
						_IconDL.set_nowDownloadCnt(_IconDL.get_nowDownloadCnt() + tmpList.get(i)._filesize);
						_IconDL.set_nowProgressCnt((int) (_IconDL.get_nowDownloadCnt() >> 10));
						_IconDL.updateProgressBar();
						LogUtil.d(getClass().getSimpleName(), "2.resegmentation downloadCount:" + _IconDL.get_nowDownloadCnt());

						// Only an unpacked entry leaves _downloadList and has its downloaded file
						// removed. A failed one stays in the list and ends the run with
						// ERROR_RESEGMENT.
						_downloadList.remove(tmpList.get(i));
						myFile.delete();
					}else{
						status = GP_RESDL_STATUS_ERROR_RESEGMENT;
						LogUtil.d(getClass().getSimpleName(), "2.resegmentation failure:"+tmpList.get(i)._resName);
						return;
					}
				}

				mode = 4;
				break;
			case 4:
				isLoop = false;
				status = GP_RESDL_STATUS_END;
				break;
			default:
				break;
			}
		}
	}

	/** Ｗｅｂからダウンロード
	 *
	 * @param _info		ダウンロード情報
	 * @return ture 問題なし false 失敗
	 */
	private boolean download(GPResCSVInfo _info, boolean isCommon) {

		HttpsURLConnection con = null;
		boolean ret = false;
		// Common files go under Icon/common/ and others under Icon/<appCode>/, matching the paths
		// doInBackground reads and unpacks.
		String dir = "/common/";

		if(isCommon == false){
			dir = "/" + GPInfoStorage.appCode + "/";
		}
		try {
			// Because of the cast, a URL that does not open an HTTPS connection throws
			// ClassCastException, which the outer catch turns into a false result.
			con = (HttpsURLConnection) new URL(_info._url).openConnection();
			con.setRequestMethod("GET");
			con.setRequestProperty("User-Agent", GPSysStorage.userAgent);
			con.setConnectTimeout(60 * 1000);
			con.setReadTimeout(60 * 1000);
			con.connect();

			int status = con.getResponseCode();
			// Any status other than 200 returns false without writing a file, and finally still
			// disconnects.
			if (status != HttpURLConnection.HTTP_OK) {
				return ret;
			}

			// レスポンスを後続の処理で使えるようにする
			byte[] line = new byte[1024 * 4];
			int size;

			OutputStream outputStream = null;
			BufferedOutputStream bos = null;
			try {
				// The target file is truncated and rewritten, and the body is copied in 4 KiB
				// chunks until read returns -1.
				outputStream = new FileOutputStream(_activity.getFilesDir() + "/Icon" + dir + _info._resName, false);
				bos = new BufferedOutputStream(outputStream);

				while (true) {
					size = con.getInputStream().read(line, 0, line.length);
					if (size == -1) {
						break;
					}
					bos.write(line, 0, size);
				}
				bos.flush();
			} catch (Exception e) {
				LogUtil.e("GPItemIconResourceDL_download_1", e.getMessage());
				// A read or write failure returns false and may leave a partial file, which
				// doInBackground deletes before that entry's next download.
				return ret;
			}
			finally{
				try {
					if(outputStream != null) outputStream.close();
					if(bos != null) bos.close();
				} catch (Exception e) {
					//nop
				}
			}

			// Reached only after the whole body has been written and flushed.
			ret = true;
		} catch (Exception e) {
			LogUtil.e("GPItemIconResourceDL_2", e.getMessage());
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		return ret;
	}

	/**
	 * ダウンロードが完了した時に実行されます。
	 * @param params
	 */
	private void onPostExecute(String params) {

		LogUtil.d("GPItemIconResourceDL", "onPostExecute");

		// Runs on the main thread, so every status other than END, including each ERROR value,
		// shows dialog 4.
		if(status == GP_RESDL_STATUS_END){
			_IconDL.endProgressBar();
		}else{
			_IconDL.createDialog(_activity, 4);
		}
	}

	/**
	 * ダウンロード前処理
	 */
	private void onPreExecute() {

		LogUtil.d("GPItemIconResourceDL", "onPreExecute");

		for (int i = 0; i < _downloadList.size(); i++) {
			_downloadList.get(i)._resDLErrorInfo = null;
		}
		// Either status lets the index steps in doInBackground run; only FIRSTRUN also enables
		// resume trimming.
		if(_retry == false){
			status = GP_RESDL_STATUS_FIRSTRUN;
		}
		else{
			status = GP_RESDL_STATUS_RETRY_INFO;
		}
	}

	/** 非同期処理
	 * 開始する
	 */
	public void execute(){
		// Each call makes a new single-thread executor. shutdown lets the submitted task finish
		// and then ends its thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new AsyncMyself());
        // 実行が済めばスレッドを終える
        executor.shutdown();
	}

	/** 非同期処理クラス
	 *
	 */
	private class AsyncMyself implements Runnable {
		/**
		 * Bound to the main looper, so onPostExecute runs on the UI thread.
		 */
		Handler handler = new Handler(Looper.getMainLooper());
		private String result;
		@Override
		public void run() {
			onPreExecute();
			doInBackground();
			handler.post(new Runnable(){
				@Override
				public void run() {
					onPostExecute(result);
				}
			});
		}
	};
}
