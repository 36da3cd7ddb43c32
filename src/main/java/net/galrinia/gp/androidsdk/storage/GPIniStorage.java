/*
 * Reads debug settings from the app's private SharedPreferences file named ini into a Properties
 * cache and answers typed queries from it. Each query calls open first. Values are loaded only
 * when the stored debugmode is 1; otherwise each query falls back to its release default. The
 * static _activity must be assigned before the first open. The cache belongs to each instance, so
 * every new GPIniStorage reads the preferences once.
 */
package net.galrinia.gp.androidsdk.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Properties;

public class GPIniStorage {
	/**
	 * Codes returned by getServer, with ServerRelease (0) as the fallback.
	 */
	public static final int ServerRelease = 0;
	public static final int ServerTest = 1;
	public static final int ServerApptest = 2;
	public static final int ServerStage = 3;
	public static final int ServerStab = 4;
	public static final int ServerLocal = 5;
	public static final int ServerLabo = 6;

	public static Activity _activity;

	private Properties _properties = null;
	private boolean _isOpen = false;

	public GPIniStorage(){
	}

	public String getProperty() {
		return GPSysStorage.host;
	}

	public String getProperty(String key, String defaultValue) {
		if(_isOpen && _properties != null){
			return  _properties.getProperty(key, defaultValue);
		}
		// Returns an empty string, not defaultValue, when not open.
		return "";
	}

	public boolean getDebugMode() {
		// A missing debug preference is stored as an empty string, which counts as off.
		if ( open() && getProperty("debug", "0").trim().equals("1") ) return true;
		return false;
	}

	public boolean getWebProtocolo() {
		if ( open() && getProperty("fp_protocol", "0").trim().equals("1") ) return true;
		return false;
	}
	
	/**
	 * サーバー設定取得
	 * @return サーバー種別
	 */
	public int getServer() {
		if ( open() ){
			String ini = getProperty("server", "");
			// Example: with debugmode 1 and server set to local the result is ServerLocal (5). An
			// unknown or empty value, or a debugmode other than 1, gives ServerRelease (0).
			if(ini.equals("test")){
				return ServerTest;
			}else if(ini.equals("stage")){
				return ServerStage;
			}else if(ini.equals("apptest")){
				return ServerApptest;
			}else if(ini.equals("stab")){
				return ServerStab;
			}else if(ini.equals("local")){
				return ServerLocal;
			}else if(ini.equals("labo")){
				return ServerLabo;
			}
		}
		return ServerRelease;
	}

	public int getProba() {
		if ( open() ){
			String ini = getProperty("proba", "");
			if(!ini.equals("")){
				// A value that is not a decimal integer makes Integer.valueOf throw
				// NumberFormatException; an empty value gives -1.
				return Integer.valueOf(ini);
			}
		}
		return -1;
	}

	/**
	 * 開いているか判定
	 * @return
	 */
	public boolean isOpen(){
		return _isOpen;
	}

	/**
	 * ini読み込み
	 * @return
	 */
	public boolean open(){
		// Later calls reuse the cache without re-reading the preferences and answer from the
		// cached debugmode.
		if(_properties != null){
			if( getProperty("debugmode","0").equals("1") ){
				return true;
			}else{
				return false;
			}
		}

		// These defaults stay when debugmode is off, but getProperty ignores them while _isOpen is
		// false.
		_properties = new Properties();
		_properties.setProperty("debugmode","0");
		_properties.setProperty("HOST", "");
		_properties.setProperty("server", "");
		_properties.setProperty("debug", "0");

		SharedPreferences pref = _activity.getSharedPreferences("ini", Context.MODE_PRIVATE);
		String temp = pref.getString("debugmode", "0");
		_properties.setProperty("debugmode",temp);

		if ( temp.equals("1") ) {
			_isOpen = true;
			temp = pref.getString("HOST", "");
			_properties.setProperty("HOST", temp);

			temp = pref.getString("server", "");
			_properties.setProperty("server", temp);

			temp = pref.getString("debug", "");
			_properties.setProperty("debug", temp);

			temp = pref.getString("fp_protocol", "0");
			_properties.setProperty("fp_protocol", temp);

			temp = pref.getString("proba", "");
			_properties.setProperty("proba", temp);
		}else{
			_isOpen = false;
		}
		return _isOpen;
	}
}
