/*
 * Writes single values into the SDK's shared private preferences file "gpsdk", kept apart from the
 * "setting" file.
 */
package net.galrinia.gp.androidsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK共通のSharedPreferences("gpsdk")への書き込み
 */
public class GPSharedPrefUtil {

	/** 保存先 */
	private static final String PREF_NAME = "gpsdk";

	/**
	 * 真偽値を保存する
	 */
	public static void setBoolean(String key, boolean value, Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// apply returns at once and writes to disk in the background.
		pref.edit().putBoolean(key, value).apply();
	}
}
