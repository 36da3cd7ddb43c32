package net.galrinia.gp.androidsdk.storage;

import android.graphics.Bitmap;

/**
 * システム情報
 */
public class GPSysStorage {

	/** 接続先サーバー(iniのHOST設定から設定される) */
	public static String host = "";
	/** ダウンロード時のUser-Agent */
	public static String userAgent = System.getProperty("http.agent");
	/** アプリバージョン(通信ヘッダのapp_ver) */
	public static String appVer = "";
	/** I/Fバージョン(通信ヘッダのif_ver) */
	public static String ifVer = "";
	/** 広告画像 */
	public static Bitmap ad_bitmap = null;
}
