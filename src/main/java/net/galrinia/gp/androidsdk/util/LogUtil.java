/*
 * Forwards log calls to android.util.Log with the caller's tag, replacing a null message with the
 * text "null". printStackTrace logs any throwable under this class's fixed tag.
 */
package net.galrinia.gp.androidsdk.util;

import android.util.Log;

/**
 * android.util.Log の薄いラッパー。null のメッセージも出力できる。
 */
public class LogUtil {

	private static final String TAG = "LogUtil";

	/** Log は null のメッセージで例外を投げるため文字列に置き換える */
	private static String msg(String msg) {
		return msg != null ? msg : "null";
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		Log.i(tag, msg(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg(msg), tr);
	}

	/**
	 * 例外のスタックトレースを出力する
	 */
	public static void printStackTrace(Throwable tr) {
		// A null tr is logged as the message "null".
		Log.e(TAG, msg(tr != null ? tr.toString() : null), tr);
	}
}
