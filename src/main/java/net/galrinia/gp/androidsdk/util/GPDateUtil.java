package net.galrinia.gp.androidsdk.util;

import java.text.ParseException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日時ユーティリティ
 */
public class GPDateUtil {

	/** 表示用の日時書式 */
	private static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

	/**
	 * 文字列を日時に変換する
	 * @param str 日時文字列(nullなら期限なしとしてnull)
	 * @param format 書式(サーバーの日時書式)
	 * @return 日時
	 * @throws ParseException 書式に合わない場合
	 */
	public static Date getDate(String str, DateFormat format) throws ParseException {
		if (str == null) {
			return null;
		}
		// DateFormatはスレッドセーフでないため、共有の書式は同期して使う
		synchronized (format) {
			return format.parse(str);
		}
	}

	/**
	 * 日時を表示用文字列(yyyy/MM/dd HH:mm:ss)にする
	 */
	public static String getDateTimeStr(Date date) {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.JAPAN).format(date);
	}
}
