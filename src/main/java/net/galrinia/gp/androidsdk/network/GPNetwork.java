/*
 * Base for server communication: requests from send are queued on one daemon worker thread and
 * handled one at a time by process. process calls the subclass's executeRequest. On success it
 * posts the listener to the UI handler. On failure it shows dialog 8 or 9, blocks until that
 * dialog closes, and retries with req.onRetry() unless the dialog was cancelled. A failing request
 * therefore holds up every request queued after it. transmit replaces the s_code mark with the
 * last non-empty s_code received. The static parser uses _ins, the most recently constructed
 * instance, for filterAtRecv, so some instance must exist before a response is parsed.
 */
package net.galrinia.gp.androidsdk.network;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.R;
import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPSequence;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.storage.GPSysStorage;
import net.galrinia.gp.androidsdk.util.GPDateUtil;
import net.galrinia.gp.androidsdk.util.GPDialogViewRequest;
import net.galrinia.gp.androidsdk.util.GPDialogViewUtil;
import net.galrinia.gp.androidsdk.util.GPFileUtil;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * 通信制御の基底クラス。
 * <p>
 * 要求は send で受け付け、通信スレッドで受付順に1件ずつ処理する(UIスレッドでは通信しない)。
 * 成功したらリスナをUIスレッドで呼ぶ。失敗したら応答なしはダイアログ8、エラー応答はダイアログ9を出し、
 * 閉じられたら同じ要求をリトライする(その間、後続の要求は待つ)。GPNetworkRequestNop は通信せずに完了する。
 * <p>
 * 送信: GPSysStorage.host へ POST。本文は「キー=値」を'&'でつないだもの(filterAtSendで変換)、
 * "@S_CODE@" は直前の応答の s_code に置き換える。<br>
 * 応答: 1行に「キー=値」1組(filterAtRecvで変換)。先頭は if_result(正常は"0")、次が s_code。
 */
public abstract class GPNetwork {

	/** 要求種別 */
	public enum ReqType {
		CERTIFICATE, SHUTDOWN, BREAK, PLAYING, GET_CARRY_ITEM_LIST, USE_ITEM, GET_USING_ITEM_LIST, BUY,
		GET_CASE_INFO, RESUME, GET_ADV_DATA, GET_RESOURCE, URI_GET
	}

	/** if_result の正常値 */
	public static final String IF_RESULT_OK = "0";
	/** 送信データ中で s_code に置き換える文字列 */
	static final String S_CODE_MARK = "@S_CODE@";
	/** 接続・受信のタイムアウト(ms) */
	private static final int TIMEOUT_MS = 30000;
	private static final String TAG = GPNetwork.class.getSimpleName();

	/** 応答の文字コード変換に使う通信(static の応答解析用。最後に作られたもの) */
	private static GPNetwork _ins;

	/**
	 * Used for the dialog flow and for the activity that the error dialogs are built on.
	 */
	protected GPController _controller;
	/** サーバー日時(server_dt, limit_t)の書式。日本時間 */
	protected SimpleDateFormat _dtFormatter;

	/** 通信スレッド(1本なので要求は受付順に処理される) */
	private final ExecutorService _worker;
	/** 直前の応答の s_code(次の要求で送る) */
	private volatile String _sCode = "";

	/**
	 * Builds the server date format, starts the worker thread and registers this instance for
	 * static parsing. The ini host is applied only once GPIniStorage has an activity.
	 */
	public GPNetwork(GPController controller) {
		_controller = controller;
		_dtFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
		_dtFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		// A daemon thread does not keep the process alive, and a single thread keeps requests in
		// the order send was called.
		_worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "GPNetwork");
				t.setDaemon(true);
				return t;
			}
		});
		// From here on getKVlistFromSrvRespdata decodes responses with this instance's
		// filterAtRecv.
		_ins = this;
		if (GPIniStorage._activity != null) {
			updateTargetServer();
		}
	}

	// ★各リクエストの生成(サーバー毎)

	public abstract GPNetworkRequest creBuyFixReq(GPNetworkListenerIF l, String[] args, GPSequence seq);
	public abstract GPNetworkRequest creBuyReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creCertReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creGetAdvDataReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creGetAvatarReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creGetCDNResourceReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creGetCarryItemListReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creGetCaseInfoReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creGetItemIconResourceReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creGetMyrecoReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creGetResourceReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creGetUsingItemListReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest crePlayingReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creResumeReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creShutdownReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creUseItemEndReq(GPNetworkListenerIF l, String[] args);
	public abstract GPNetworkRequest creUseItemFixReq(GPNetworkListenerIF l, String[] args, GPSequence seq);
	public abstract GPNetworkRequest creUseItemReq(GPNetworkListenerIF l, String[] args);

	/** 要求1件の通信と応答の取り込み。成功ならtrue */
	abstract boolean executeRequest(GPNetworkRequest req);

	/**
	 * Maps a request to its kind for the subclass's own handling.
	 */
	abstract GPNetwork.ReqType getReqType(GPNetworkRequest req);

	/** 受信データを文字列にする */
	abstract String filterAtRecv(byte[] data);

	/** 送信文字列をバイト列にする */
	abstract byte[] filterAtSend(String str);

	// ★送信

	/** 要求を送信順に載せる。どのスレッドからも呼べる */
	public void send(final GPNetworkRequest req) {
		// Returns at once. The request waits behind any earlier request, including one stuck in a
		// retry dialog.
		_worker.execute(new Runnable() {
			@Override
			public void run() {
				process(req);
			}
		});
	}

	/** 通信スレッドでの1件の処理。成功するか、リトライしないと決まるまで繰り返す */
	private void process(GPNetworkRequest req) {
		while (true) {
			boolean ok = true;
			// 通信しない要求はそのまま完了
			if (!(req instanceof GPNetworkRequestNop)) {
				// A RuntimeException while handling the response is treated like a failed
				// response, so it leads to a dialog instead of killing the worker thread.
				try {
					ok = executeRequest(req);
				} catch (RuntimeException e) {
					LogUtil.e(TAG, "受信データ処理エラー " + req, e);
					ok = false;
				}
			}
			// The listener runs on the UI thread through the shared handler; with no listener,
			// success is silent.
			if (ok) {
				final GPNetworkRequest done = req;
				final GPNetworkListenerIF l = req.getListener();
				if (l != null) {
					GPActivity.getHandlerInstance().post(new Runnable() {
						@Override
						public void run() {
							l.onResponse(done);
						}
					});
				}
				return;
			}

			// 応答が無ければ8、応答があればエラー応答として9
			final int id = (req.getResponseData() == null) ? GPMyDialog.DIALOG_ID_ERR_CONN
					: GPMyDialog.DIALOG_ID_SERVRESP_ERR;
			// The dialog id comes from whether any response data was stored on the request.
			GPDialogViewRequest view = new GPDialogViewRequest() {
				@Override
				public int createDialogID() {
					return id;
				}
			};
			view.doingRequest = req;
			// Makes the dialog text add the reconnect line.
			view.userRetry = true;
			// ダイアログが閉じられるまで待つ
			GPDialogViewUtil.view(view, _controller);
			// A cancelled request is dropped without calling its listener, and the worker moves on
			// to the next request.
			if (view.cancelled) {
				LogUtil.i(TAG, "リトライしない " + req);
				return;
			}
			// onRetry supplies the request to use on the next pass, which may be a different
			// object.
			req = req.onRetry();
		}
	}

	/** サーバーへ送信して応答を返す。応答が無ければ(HTTPエラー含む)null */
	byte[] transmit(String url, String postData) {
		HttpURLConnection con = null;
		try {
			// The mark is replaced before filterAtSend turns the text into bytes, so the
			// subclass's conversion also covers the s_code.
			byte[] body = filterAtSend(postData.replace(S_CODE_MARK, _sCode));
			String host = GPSysStorage.host;
			con = open((host.indexOf("://") < 0 ? "http://" : "") + host + url);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=Shift_JIS");
			OutputStream os = con.getOutputStream();
			os.write(body);
			os.close();
			byte[] res = receive(con);
			// s_code is taken from any 200 response, even one whose if_result is an error. A
			// missing or empty s_code keeps the previous one.
			if (res != null) {
				// s_code を次の要求へ引き継ぐ
				String sCode = getKVmapFromSrvRespdata(res).get("s_code");
				if (sCode != null && sCode.length() > 0) {
					_sCode = sCode;
				}
			}
			return res;
		} catch (IOException e) {
			LogUtil.e(TAG, "通信エラー " + url, e);
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/** URLをそのままGETし、本文のバイト列を応答データにする */
	public boolean exeReqUriGet(GPNetworkRequest req) {
		// Unlike transmit, this uses the request's URL as given, with no host prefix, no body and
		// no s_code, and the connection's default GET method.
		HttpURLConnection con = null;
		try {
			con = open(req.getUrl());
			req.setResponseData(receive(con));
			return req.getResponseData() != null;
		} catch (IOException e) {
			LogUtil.e(TAG, "URI取得エラー " + req.getUrl(), e);
			return false;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// The 30-second limit applies separately to connecting and to each read.
		con.setConnectTimeout(TIMEOUT_MS);
		con.setReadTimeout(TIMEOUT_MS);
		if (GPSysStorage.userAgent != null) {
			con.setRequestProperty("User-Agent", GPSysStorage.userAgent);
		}
		return con;
	}

	/** 200なら本文、それ以外はnull */
	private byte[] receive(HttpURLConnection con) throws IOException {
		// Asking for the response code sends the request; any status other than 200 counts as no
		// response.
		int code = con.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			LogUtil.e(TAG, "HTTP " + code + " " + con.getURL());
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GPFileUtil.writeOutputStream(con.getInputStream(), out);
		return out.toByteArray();
	}

	/** 接続先を ini の HOST 設定にする(未設定ならそのまま) */
	public void updateTargetServer() {
		GPIniStorage ini = new GPIniStorage();
		if (ini.open()) {
			// A blank or whitespace-only HOST leaves the current host unchanged.
			String host = ini.getProperty("HOST", "").trim();
			if (host.length() > 0) {
				GPSysStorage.host = host;
			}
		}
		LogUtil.i(TAG, "接続先:" + GPSysStorage.host);
	}

	// ★応答の解析

	/**
	 * 応答を行ごとの {キー, 値} に分ける(応答順)。'='の無い行は飛ばす。
	 * 要素は String[2] で、FP の解析は getValueFromKVlist を通してだけ読む。
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getKVlistFromSrvRespdata(byte[] res) {
		ArrayList<Object> list = new ArrayList<Object>();
		// Null data gives an empty list.
		String text = (res == null) ? null : _ins.filterAtRecv(res);
		if (text != null) {
			for (String line : text.split("\n")) {
				int p = line.indexOf('=');
				if (p < 0) {
					continue;
				}
				// The key is everything before the first '=', and the value keeps any later '='.
				// So "s_code=ab=c\r" becomes {"s_code", "ab=c"}, with only the trailing CR
				// removed.
				String val = line.substring(p + 1);
				if (val.endsWith("\r")) {
					val = val.substring(0, val.length() - 1);
				}
				list.add(new String[] { line.substring(0, p), val });
			}
		}
		return (ArrayList<T>) list;
	}

	/** index番目の組のキーがkeyならその値、違うか無ければnull */
	public String getValueFromKVlist(String key, ArrayList<String> kvl, int index) {
		// The elements are really String[] even though the list is typed ArrayList<String>, so
		// they are read through an untyped view and cast.
		List<?> list = kvl;
		// Checks by position. Index 0 should be "if_result" and index 1 "s_code"; a mismatch or a
		// short list gives null and a log entry.
		if (index < 0 || index >= list.size()) {
			LogUtil.e(TAG, "応答に項目が無い " + key + "[" + index + "]");
			return null;
		}
		String[] kv = (String[]) list.get(index);
		if (!kv[0].equals(key)) {
			LogUtil.e(TAG, "応答の項目順が違う " + key + "[" + index + "]=" + kv[0]);
			return null;
		}
		return kv[1];
	}

	/** 応答をキーで引ける形にする(同じキーは後勝ち) */
	public HashMap<String, String> getKVmapFromSrvRespdata(byte[] res) {
		HashMap<String, String> map = new HashMap<String, String>();
		ArrayList<String[]> list = getKVlistFromSrvRespdata(res);
		// When a key repeats, the later value wins.
		for (String[] kv : list) {
			map.put(kv[0], kv[1]);
		}
		return map;
	}

	/** 応答があり、if_result が正常か */
	public boolean isIfResultOk(byte[] res) {
		if (res == null) {
			return false;
		}
		// A missing if_result is null, which does not equal "0" and so counts as an error.
		String result = getKVmapFromSrvRespdata(res).get("if_result");
		if (!IF_RESULT_OK.equals(result)) {
			LogUtil.e(TAG, "if_result=" + result);
			return false;
		}
		return true;
	}

	/** サーバー時刻 - 端末時刻(ms)。日時が無いか読めなければ0 */
	public long calcCorrectTime(String serverDt) {
		try {
			// If the server reads 12:00:05 while the device reads 12:00:00, the result is 5000. A
			// null date or a ParseException gives 0.
			Date dt = GPDateUtil.getDate(serverDt, _dtFormatter);
			if (dt != null) {
				return dt.getTime() - System.currentTimeMillis();
			}
		} catch (ParseException e) {
			LogUtil.e(TAG, "server_dt不正:" + serverDt, e);
		}
		return 0;
	}

	// ★エラーダイアログ(GPDialogViewUtilからUIスレッドで呼ばれる)

	/** ダイアログ8: 応答なし */
	public Dialog createConnErrorDialog(boolean userRetry, int id) {
		return createErrorDialog("通信エラー", "サーバーに接続できませんでした。\n電波状況をご確認ください。", userRetry, id);
	}

	/** ダイアログ9: エラー応答 */
	public Dialog createServRespErrorDialog(GPNetworkRequest doing, boolean userRetry, int id) {
		// The server's if_result code, when there is one, is appended in brackets to the message.
		String result = null;
		if (doing != null && doing.getResponseData() != null) {
			result = getKVmapFromSrvRespdata(doing.getResponseData()).get("if_result");
		}
		return createErrorDialog("サーバーエラー",
				"サーバーでエラーが発生しました。" + (result != null ? "(" + result + ")" : ""), userRetry, id);
	}

	/** OKボタンで閉じる(閉じると通信スレッドがリトライする) */
	private Dialog createErrorDialog(String title, String msg, boolean userRetry, final int id) {
		// The button only reports the dismissal for this id, which is what unblocks the waiting
		// worker thread.
		GPActivity activity = _controller.getActivity();
		Button btn = new Button(activity);
		btn.setBackgroundResource(R.drawable.gpsdk_14_005);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GPMyDialog.onDismissDialog(id);
			}
		});
		return GPDialogViewUtil.createDialog(activity, title, msg + (userRetry ? "\nOKで再接続します。" : ""), btn);
	}
}
