/*
 * Builds and parses the saved app-data string, which wraps each SDK info object's tag/value items
 * around game-specific payload text. The constructor registers the random-seed info (V1) and the
 * local-save info (V2), and picks the delegates that the seed and local-save methods forward to.
 * getSavedata gathers items from every info object; load splits the string, decodes the items and
 * hands them to every info object along with the format versions. load then deletes local save
 * files and returns the payload. The static helpers gzip text and encode it with URL-safe Base64,
 * or do the reverse.
 */
package net.galrinia.gp.androidsdk.controller.appdata;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;
import net.galrinia.gp.androidsdk.util.GPGzip;
import net.galrinia.gp.androidsdk.util.GPRand;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * GP基盤データクラスです。
 * 
 * 保存形式: "gp" + フォーマットバージョン + "#" + 基盤データ + "@" + アプリデータ
 * 基盤データは [タグ(2バイト)][値] をBase64化し、カンマ区切りで連結したもの。
 *
 */
@SuppressWarnings("deprecation")
public class GPAppData implements GPSdkInfoRandIF{
	/// 拡張ID
	private final String EXT_ID = "gp";
	// 実装済みの最新フォーマットバージョン
	private final int CURR_FMT_VER = 2;
	/**
	 * Both delegates are assigned in the constructor from the entries of _sdkInfoList that
	 * implement the matching interface.
	 */
	private GPSdkInfoLocalSaveIF _localSaveif;
	private GPSdkInfoRandIF _randif;
	
	// 実装されている基盤データのリスト
	private LinkedList<GPSdkInfoBase> _sdkInfoList = new LinkedList<GPSdkInfoBase>();
	
	/**
	 * コンストラクタ.
	 */
	public GPAppData() {
		// sdkデータを追加
		_sdkInfoList.add(new GPSdkInfoV1(GPInfoStorage.randCound));
		// List order matters: in getSavedata, an item from a later entry replaces an earlier
		// entry's item that has the same tag.
		_sdkInfoList.add(new GPSdkInfoV2(GPInfoStorage.LocalSavePath,GPInfoStorage.NetworkSecureKey)); 
		
		// リストを逆順にする
		LinkedList<GPSdkInfoBase> reversedList = new LinkedList<GPSdkInfoBase>(_sdkInfoList);
		Collections.reverse(reversedList);
		for(GPSdkInfoBase baseInfo : reversedList){
			// 最新のIFを得る
			if (baseInfo instanceof GPSdkInfoRandIF){
				_randif = (GPSdkInfoRandIF) baseInfo;
			}
			// 最新のIFを得る
			if (baseInfo instanceof GPSdkInfoLocalSaveIF){
				_localSaveif = (GPSdkInfoLocalSaveIF) baseInfo;
			}
		}
	}
	
	//<----------------------------------------------------------
	// 基盤データへのIF
	//<----------------------------------------------------------
	/**
	 * 乱数を取得する.
	 */
	@Override
	public GPRand getRand(final int pos) {
		return _randif.getRand(pos);
	}


	/**
	 * ローカルセーブファイルを削除する.
	 */
	public void deleteLocalSaveFile() {
		_localSaveif.deleteLocalSaveFile();
	}
	public String getSavedata(final String insertPayLoad) {
		// 基盤データ(フォーマットバージョン+(TAG/値)　...)
		final StringBuffer strBuf = new StringBuffer();
		// 基盤データバージョン
		strBuf.append(EXT_ID + String.valueOf(CURR_FMT_VER));
		strBuf.append("#");// ver分セパレータ
		// 項目を集める（Mapで保持→上書き処理を期待している）
		final Map<Integer, GPSdkInfoBase.TV> mapTV = new HashMap<Integer, GPSdkInfoBase.TV>();
		final Iterator<GPSdkInfoBase> it = _sdkInfoList.iterator();
		while (it.hasNext()) {
			final GPSdkInfoBase info = it.next();
			for (final GPSdkInfoBase.TV tv : info.getSaveData()) {
				if (tv == null) {
					continue;
				}
				mapTV.put(tv.tag, tv);
			}
		}
		// 各項目をBase64化
		for (final Map.Entry<Integer, GPSdkInfoBase.TV> dataEntry : mapTV
				.entrySet()) {
			final GPSdkInfoBase.TV tv = dataEntry.getValue();
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Each item is the two-byte big-endian tag followed by the value bytes. NO_WRAP
				// keeps line breaks out, so the commas alone separate items.
				baos.write(GPSdkInfoBase.tag2Bytes(tv.tag));
				baos.write(tv.value);
				final String resultStr = Base64.encodeToString(
						baos.toByteArray(), Base64.NO_WRAP);
				strBuf.append(resultStr);
				strBuf.append(",");// 各項目区切り
			} catch (final IOException e) {
				/* never */
			}
		}
		// 最後の,を削除
		if (strBuf.charAt(strBuf.length() - 1) == ',') {
			strBuf.deleteCharAt(strBuf.length() - 1);
		}
		// 追加データ分セパレーター
		strBuf.append("@");
		// ペイロード
		strBuf.append(insertPayLoad);
		return strBuf.toString();
	}

	/**
	 * 各乱数のシードをログ出力する.
	 */
	public void checkSeeds() {
		for (int i = 0; i < GPInfoStorage.randCound; ++i) {
			LogUtil.d( "GPAppData", "checkSeeds["+i+"] nowSeed:" + _randif.getRand(i).getNowSeed() +
					 " LastSeed:" + _randif.getRand(i).getSeed());
		}
	}

	/**
	 * ローカルセーブデータのハッシュをチェックする.
	 */
	public boolean checkLocalSaveData() {
		return _localSaveif.checkHash();
	}


	/**
	 * ローカルセーブデータを取得する.
	 */
	public byte[] getLocalSaveData() {
		return _localSaveif.getLocalSaveData();
	}

	/**
	 * 保存データを読み込み、基盤データを展開してアプリデータを返す.
	 */
	public String load(final String appData, boolean newSeat) {
		// For a null or empty string, or one without the "gp" prefix, the whole input is the
		// payload, fmtVer stays 0 and there is no base data.
		boolean isExt = isExtend(appData);// 拡張有りか？
		// 拡張時は、バージョン、基盤データ、追加データを取り出す
		String gmData = null;
		String payload = appData;
		int fmtVer = 0;
		if (isExt) {
			fmtVer = getFormatVersion(appData);// バージョン
			LogUtil.d("load", "fmt_ver:"+fmtVer+" (cur:"+CURR_FMT_VER+")");
			final String body = getBodyPart(appData);
			// For "gp2#X@abc" this gives fmtVer 2, base data "X" and payload "abc". A bad version
			// (-1) or an empty body drops the payload, so "" is returned.
			if (fmtVer != -1 && body != null && body.length() > 0) {
				final String[] bodyParts = getSdkdataAndAppdata(body);
				gmData = bodyParts[0];// 基盤データ
				payload = bodyParts[1];// このゲーム独自の追加データ
			} else {
				payload = null;
			}
		}
		if (payload == null) {
			payload = "";
		}
		// 基盤Data変換
		final GPSdkInfoBase.TV[] tvSet = GPSdkInfoBase.convert2TvArray(gmData);
		// 基盤保存済みデータ保持項目を全て出力
		final StringBuffer strBuf = new StringBuffer();
		for (final GPSdkInfoBase.TV tv : tvSet) {
			strBuf.append(Integer.toHexString(tv.tag));
			strBuf.append(",");
		}
		LogUtil.d("load", "contain tags:"+strBuf.toString());
		final Iterator<GPSdkInfoBase> it = _sdkInfoList.iterator();
		while (it.hasNext()) {
			final GPSdkInfoBase info = it.next();
			info.load(tvSet, fmtVer, CURR_FMT_VER);
		}
		
		// Deletion is skipped when the server value is 5. Otherwise a new seat deletes all local
		// save files, and any other case deletes only the current one.
		if(new GPIniStorage().getServer()!= 5) {
	        LogUtil.d("GPAppData", "newseat:" + newSeat);
			if(newSeat == true){
				// 初めての座席はローカルセーブファイルを全て削除
				_localSaveif.deleteAllLocalSaveFile();
			}else{
				// ローカルセーブファイルを削除
				_localSaveif.deleteLocalSaveFile();
			}
		}
		return payload;
	}


	/* /////////////////////////////////
	// ロード関連
	// ///////////////////////////////// */
	// 基盤データを含んでいるか？
	private boolean isExtend(String appData) {
		return appData != null && appData.length() != 0
				&& appData.startsWith(EXT_ID);
	}

	// フォーマットバージョンを取得
	private int getFormatVersion(String appData) {
		int dellPos = appData.indexOf("#");
		// 拡張IDの次に存在する
		if (dellPos > EXT_ID.length()) {
			// バージョン部
			String verPart = appData.substring(EXT_ID.length(), dellPos);
			try {
				return Integer.parseInt(verPart);
			} catch (final Exception ex) {
			}
		}
		return -1;
	}

	// #の後ろを取得
	private String getBodyPart(String appData) {
		int dellPos = appData.indexOf("#");
		// With no '#', indexOf gives -1 and the position becomes 0, so the whole string is
		// returned. A '#' at the very end gives null.
		dellPos += 1;
		if (dellPos < appData.length()) {
			return appData.substring(dellPos);
		}
		return null;
	}

//	＠でSDK部とアプリ部に分離する処理
	private String[] getSdkdataAndAppdata(String body) {
		String sdkdata = null, appData = null;
		// 空なら両方null
		if (body == null || body.length() == 0) {
			return new String[] { sdkdata, appData };
		}
		// Payloadを取得。
		int pos = body.indexOf("@");
		// Without '@' both parts are null, so load returns "" and passes no base data. "X@" gives
		// "X" and a null payload.
		if (pos <= -1) {
			return new String[] { sdkdata, appData };
		}
		sdkdata = body.substring(0, pos);
		if (body.length() > pos + 1) {
			appData = body.substring(pos + 1);
		}
		return new String[] { sdkdata, appData };
	}

	/**
	 * 現在のシードを最終シードとして記録する.
	 */
	public void saveLastSeed() {
		// For each of the randCound random streams, records the current seed as the last seed.
		for(int i = 0;i<GPInfoStorage.randCound;++i){
			_randif.getRand(i).setLastSeed(_randif.getRand(i).getNowSeed());
		}
	}
	/**
	 * 最終シードを初期シードに戻す.
	 */
	public void resetLastSeed() {
		// Sets each stream's last seed back to its initial seed from getSeed.
		for(int i = 0;i<GPInfoStorage.randCound;++i){
			_randif.getRand(i).setLastSeed(_randif.getRand(i).getSeed());
		}
	}
	
	/**
	 * ローカルセーブデータを設定する
	 */
	public void setLocalSaveData(byte[] v) {
		_localSaveif.setLocalSaveData(v);
	}


	/**
	 * updateLocalSaveData
	 */
	public void updataLocalSaveData() {
		_localSaveif.updateLocalSaveData();
		
	}
	
	public static String compression(String jsonStr) {
		// Uses the platform default charset. If gzip returns null, the result is "".
		byte[] compressed = GPGzip.encode(jsonStr.getBytes());
		if (compressed == null) {
			return "";
		}
		String base64Str = base64Encode(compressed);
		return base64Str;
	}

	public static String decompress(String base64Str) {
        final byte[] compressed = base64Str.getBytes();
        // base64Decode maps '-' and '_' back to '+' and '/'. A null result from decoding or from
        // gunzip gives "".
        final byte[] base64Decoded = base64Decode(base64Str);
        if (base64Decoded == null) {
            return "";
        }
    	byte[] decompressed = GPGzip.decode(base64Decoded);
		if (decompressed == null) {
			return "";
		}
		String jsonStr = new String(decompressed);
		return jsonStr;
	}
	  
	/**
	 * BASE64エンコード
	 * @param binary 入力バイナリ
	 * @return BASE64
	 */
    public static String base64Encode(byte[] binary) {
		LogUtil.d("JNI->JAVA", "base64Encode()");
    	String base64Encoded = "";
		if (binary != null) {
	        // DEFAULT inserts line breaks, which are stripped here. '+' and '/' become '-' and
	        // '_', while '=' padding is kept.
	        base64Encoded = Base64.encodeToString(binary, Base64.DEFAULT)
	        		.replace("+", "-").replace("/", "_")
	        		.replaceAll("\r", "").replaceAll("\n", "");
			LogUtil.d("JNI->JAVA", "APP_DATA2(" + base64Encoded.length() + "):" + base64Encoded);
		} else {
			LogUtil.d("JNI->JAVA", "APP_DATA2(null)");
		}
	    return base64Encoded;
    }
    
    /**
     * BASE64デコード
     * @param ascii BASE64
     * @return オリジナルバイナリ
     */
    public static byte[] base64Decode(String ascii) {
		LogUtil.d("JNI->JAVA", "base64Decode()");
    	return Base64.decode(ascii.replace("-", "+").replace("_", "/"), Base64.DEFAULT);
    }
}
