/*
 * Downloads resource files over HTTPS into the app's external "Resource" directory on one
 * background thread, then reports the result on the main thread. execute starts AsyncMyself, which
 * runs onPreExecute, then doInBackground, then posts onPostExecute, in that order. doInBackground
 * is a small state machine on mode: 0 fetches and opens the node info file, 1 trims the download
 * list so it restarts at a damaged node's first segment, 2 downloads each remaining entry, passes
 * it to unpack and advances the progress counters on _gocdn, and 3 marks the end. The status set
 * along the way decides whether onPostExecute ends the progress bar or shows an error dialog.
 */
package net.galrinia.gp.androidsdk.csres;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.controller.GPResourceCDNDownloader;
import net.galrinia.gp.androidsdk.storage.GPSysStorage;
import net.galrinia.gp.androidsdk.util.LogUtil;

//--------------------------------------------------------------------------------
/*!
	@brief		リソースDL
*/
//--------------------------------------------------------------------------------
public class GPResDL_CDN {

	private GPActivity _activity;
	private GPResourceCDNDownloader _gocdn;
	private boolean _retry = false;
	/**
	 * The first entry must be the node info file, or step 0 stops with the open error.
	 */
	private ArrayList<GPResCSVInfo> _uniqueList;
	private ArrayList<GPResCSVInfo> _downloadList;
	/**
	 * Entries are removed as each one is handled, so after a failure this holds only the entries
	 * not yet done.
	 */
	private ArrayList<GPResCSVInfo> _resegmentList;

	/**
	 * Current step of doInBackground's loop, from 0 to 3 as listed in the switch.
	 */
	private int mode = 0;
	private int status;
	/**
	 * Cleared only in step 3; every error path leaves doInBackground through return instead.
	 */
	private boolean isLoop = true;

	/**
	 * onPreExecute sets FIRSTRUN or RETRY_INFO, doInBackground sets END or an ERROR code, and
	 * onPostExecute only tells END apart from all the others.
	 */
	private static final int GP_RESDL_STATUS_FIRSTRUN = 0;
	private static final int GP_RESDL_STATUS_END = 1;
	private static final int GP_RESDL_STATUS_ERROR_DLL = 2;
	private static final int GP_RESDL_STATUS_ERROR_OPEN = 3;
	private static final int GP_RESDL_STATUS_ERROR_RESEGMENT = 4;
	private static final int GP_RESDL_STATUS_RETRY_INFO = 5;
	private static final int GP_RESDL_STATUS_RETRY_DLL = 6;

	private unpack unpack;


	public GPResDL_CDN(GPActivity activity, GPResourceCDNDownloader gocdn, ArrayList<GPResCSVInfo> uniqueList, ArrayList<GPResCSVInfo> downloadList, boolean retry) {
		_activity = activity;
		_gocdn = gocdn;
		_uniqueList = uniqueList;
		_downloadList = downloadList;
		_resegmentList = downloadList;
		_retry = retry;
		// onPreExecute sets status again from the retry flag before doInBackground runs.
		status = GP_RESDL_STATUS_FIRSTRUN;

		unpack = new unpack();
	}


	//実行処理
	private void doInBackground() {
		LogUtil.d("GPResDL_CDN", "doInBackground");

		node check_node = null;

		while (this.isLoop) {
			switch (this.mode) {
				case 0:

					// onPreExecute always sets one of these two statuses before this runs.
					if (this.status == GP_RESDL_STATUS_FIRSTRUN || this.status == GP_RESDL_STATUS_RETRY_INFO) {
						// 既存のcsres.node.binを削除
						File oldFile = new File(_activity.getExternalFilesDir("Resource") + "/" + node.NODE_INFO_FILE);
						// After this delete, only the download below can put the file back, so
						// open reads a fresh copy.
						oldFile.delete();
					} else {
						break;
					}

					boolean bNodeFile = _uniqueList.get(0)._resName.contains(node.NODE_INFO_FILE);
					if (bNodeFile) {
						// The download result is not checked here; only the open result below
						// decides whether the run goes on.
						download(_uniqueList.get(0));
						boolean bOpen = unpack.open(_activity.getExternalFilesDir("Resource") + "/" + node.NODE_INFO_FILE);
						if (bOpen) {
							this.mode = 1;
						} else {
							this.status = GP_RESDL_STATUS_ERROR_OPEN;
							return;
						}

					} else {
						this.status = GP_RESDL_STATUS_ERROR_OPEN;
						return;
					}

					break;
				case 1:

					// Trimming happens only on a first run; a retry goes straight to step 2 with
					// the list as it stands.
					if (this.status == GP_RESDL_STATUS_FIRSTRUN) {
						// A non-null result is kept in check_node and used again in step 2.
						check_node = unpack.check(_activity.getExternalFilesDir("Resource").getAbsolutePath());
						//resegmentListのリセット
						if (check_node != null) {
							// Segment names are zero-padded to five digits, e.g. segment_begin 42
							// gives res00042.bin.
							String segment_resName = "res" + String.format("%05d.bin", check_node.segment_begin());

							boolean isMatch = false;
							for (int i = 0; i < _uniqueList.size(); i++) {
								GPResCSVInfo csvInfo = _uniqueList.get(i);
								if (segment_resName.equals(csvInfo._resName)) {
									isMatch = true;
									break;
								}
							}
							// When that segment is in _uniqueList, entries before it in the
							// download list are dropped, so downloading restarts at the damaged
							// node's first segment. The two lists are one, so after a removal the
							// next entry stands at the same index.
							if (isMatch) {
								for (int i = 0; i < _downloadList.size(); i++) {
									GPResCSVInfo csvInfo = _downloadList.get(i);
									if (segment_resName.equals(csvInfo._resName)) {
										break;
									}
									_resegmentList.remove(_downloadList.get(i--));
								}
							}
						}
					}


					this.mode = 2;

					break;
				case 2:

					// Iterates a copy because entries are removed from _resegmentList inside this
					// loop.
					ArrayList<GPResCSVInfo> resegmentListTmp = new ArrayList<GPResCSVInfo>();
					for (int i = 0; i < _resegmentList.size(); i++) {
						resegmentListTmp.add(_resegmentList.get(i));
					}

					for (int i = 0; i < resegmentListTmp.size(); i++) {
						GPResCSVInfo csvInfo = resegmentListTmp.get(i);

						String fullpath_resName = _activity.getExternalFilesDir("Resource") + "/" + csvInfo._resName;

						// 既存のファイルを削除
						File binFile = new File(fullpath_resName);
						// A leftover file from an earlier attempt is deleted before downloading
						// again.
						if (binFile.exists()) binFile.delete();

						boolean bDownload = download(resegmentListTmp.get(i));

						// The first failed download stops the run with ERROR_DLL; entries handled
						// before it are already off the list.
						if (!bDownload) {
							this.status = GP_RESDL_STATUS_ERROR_DLL;
							return;
						}

						boolean isMatch = false;

						if (check_node != null) {
							String segment_resName = null;

							LogUtil.d("GPResDL_CDN", "checkNode name:" + check_node.name() + " size:" + check_node.size());

							// segment_end is exclusive: with begin 3 and end 5, only res00003.bin
							// and res00004.bin count as part of the damaged node.
							for (int j = check_node.segment_begin(); j < check_node.segment_end(); j++) {
								segment_resName = "res" + String.format("%05d.bin", j);
								LogUtil.d("GPResDL_CDN", "segment_resName:" + segment_resName + " csvInfo.name:" + csvInfo._resName);

								if (csvInfo._resName.equals(segment_resName)) {
									isMatch = true;
									break;
								}
							}
							LogUtil.d("GPResDL_CDN", "segment_resName:" + segment_resName + " isMatch:" + isMatch);

							if (isMatch) {
								boolean is_force_unpack = false;
								// Files in the damaged node's segment range use the node-aware
								// resegmentation overload; all other files use the three-argument
								// one below.
								boolean bResegmentData = unpack.resegmentation(check_node, fullpath_resName, _activity.getExternalFilesDir("Resource").getAbsolutePath(), is_force_unpack);
								if (bResegmentData) {
									LogUtil.d("GPResDL_CDN", "1.resegmentation success:" + csvInfo._resName);
									// The entry's _filesize is added in bytes, and the shifted
									// value is in KiB, e.g. 3,145,728 bytes >> 10 gives 3072.
									_gocdn.set_nowDownloadCnt( _gocdn.get_nowDownloadCnt() + csvInfo._filesize );
									_gocdn.set_nowProgressCnt( (int) (_gocdn.get_nowDownloadCnt() >> 10) );
									_gocdn.updateProgressBar();
									LogUtil.d("GPResDL_CDN", "1.resegmentation downloadCount:" + _gocdn.get_nowDownloadCnt());
								} else {
									LogUtil.d("GPResDL_CDN", "1.resegmentation failure:" + csvInfo._resName);
									this.status = GP_RESDL_STATUS_ERROR_RESEGMENT;
									return;
								}
								// An entry leaves the list and its downloaded file is deleted only
								// after success, so a failure leaves it listed.
								_resegmentList.remove(csvInfo);
								binFile.delete();
								continue;
							}
						}
						boolean c_bResegmentData = unpack.resegmentation(fullpath_resName, _activity.getExternalFilesDir("Resource").getAbsolutePath(), false);
						if (c_bResegmentData) {
							LogUtil.d("GPResDL_CDN", "2.resegmentation success:" + csvInfo._resName);
							_gocdn.set_nowDownloadCnt( _gocdn.get_nowDownloadCnt() + csvInfo._filesize );
							_gocdn.set_nowProgressCnt( (int) (_gocdn.get_nowDownloadCnt() >> 10) );
							_gocdn.updateProgressBar();
							LogUtil.d("GPResDL_CDN", "2.resegmentation downloadCount:" + _gocdn.get_nowDownloadCnt());
						} else {
							LogUtil.d("GPResDL_CDN", "2.resegmentation failure:" + csvInfo._resName);
							this.status = GP_RESDL_STATUS_ERROR_RESEGMENT;
							return;
						}
						_resegmentList.remove(csvInfo);
						binFile.delete();
					}

					this.mode = 3;

					break;
				case 3:

					this.isLoop = false;
					this.status = GP_RESDL_STATUS_END;

					break;
			}
		}


	}




	//ダウンロード処理
	private boolean download(GPResCSVInfo csvInfo){

		// Returns true only after an HTTP 200 body is fully written to Resource/_resName; any
		// other status code or any exception gives false.
		int resCode = 0;
		HttpsURLConnection con = null;
		boolean returnValue = false;

		try {
			//接続開始
			URL url = new URL(csvInfo._url);
			// The cast needs an https URL; any other scheme throws, which the outer catch turns
			// into false.
			con = (HttpsURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setRequestProperty("User-Agent", GPSysStorage.userAgent);
			// Connect and read timeouts are both 60 seconds.
			con.setConnectTimeout(60000);
			con.setReadTimeout(60000);

			con.connect();

			//レスポンスコードを取得
			resCode = con.getResponseCode();

			//接続完了（レスポンスコードが200なら問題なし）
			if(resCode == HttpURLConnection.HTTP_OK) {
				//DL処理
				FileOutputStream out = null;
				BufferedOutputStream bos = null;
				try {
					byte[] b = new byte[4096];
					int len = 0;

					// Opened with append false, so an existing file of that name is truncated.
					out = new FileOutputStream(_activity.getExternalFilesDir("Resource") + "/" + csvInfo._resName, false);
					bos = new BufferedOutputStream(out);

					// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
					while ((len = con.getInputStream().read(b, 0, b.length)) != -1) {
						bos.write(b, 0, len);
					}
					bos.flush();
					returnValue = true;
				} catch (Exception e) {
					LogUtil.e("csres_GPResDL_CDN_download_1", e.getMessage());
				} finally {
					try{
						if(out != null) out.close();
						if(bos != null) bos.close();
					} catch (Exception e2){}

				}
			}
		}
		catch (Exception e) {
			LogUtil.e("csres_GPResDL_CDN_download_2", e.getMessage());
			e.printStackTrace();
		}
		finally {
			// Runs on every path, so the connection is released after errors too.
			if(con != null) con.disconnect();
		}
		return returnValue;
	}


	//実行結果を通知
	private void onPostExecute(String result) {
		LogUtil.d("GPResDL_CDN", "onPostExecute");

		// Only END ends the progress bar; every other status calls createDialog with code 5.
		if (status == GP_RESDL_STATUS_END) {
			_gocdn.endProgressBar();

		} else {
			_gocdn.createDialog(_activity, 5);

		}
	}

	//事前処理
	private void onPreExecute(){
		LogUtil.d("GPResDL_CDN", "onPreExecute");
		// Clears per-entry error info before the run starts.
		for (int i = 0; i < _downloadList.size(); i++) {
			_downloadList.get(i)._resDLErrorInfo = null;
		}

		if (!_retry) {
			status = GP_RESDL_STATUS_FIRSTRUN;
		} else {
			status = GP_RESDL_STATUS_RETRY_INFO;
		}

	}

	//Async処理を開始
	public void execute(){
		// Each call makes its own single-thread executor; shutdown lets the submitted task finish
		// before the thread ends.
		ExecutorService service = Executors.newSingleThreadExecutor();
		service.submit(new AsyncMyself());
		// 実行が済めばスレッドを終える
		service.shutdown();
	}

	//非同期でダウンロード
	private class AsyncMyself implements Runnable {
		private String result;
		/**
		 * Bound to the main looper so the posted onPostExecute runs on the UI thread.
		 */
		Handler handler = new Handler(Looper.getMainLooper());



		@Override
		public void run() {
			//実行前処理
			onPreExecute();
			//非同期で実行
			doInBackground();
			//メインスレッドで実行
			handler.post(new Runnable() {
				@Override
				public void run() { onPostExecute(result); }
			});
		}
	}
}
