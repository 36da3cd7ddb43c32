/*
 * Defines the tag/value item that SDK info subclasses produce in getSaveData and consume in load.
 * It also handles the shared encoding: each item is a Base64 token whose first two bytes are a
 * big-endian tag and whose remaining bytes are the value, with tokens separated by commas.
 */
package net.galrinia.gp.androidsdk.controller.appdata;

import android.util.Base64;

import java.util.ArrayList;
import java.util.StringTokenizer;

import net.galrinia.gp.androidsdk.util.LogUtil;

abstract class GPSdkInfoBase {

	static class TV {
		int tag;
		byte[] value;
	}

	/*
	 * [[[[GP関連定数]]]]
	 */
    /** TAG_RAND_MIN */
    static final int TAG_RAND_MIN = 0x0100;
    /** TAG_RAND_MAX */
    static final int TAG_RAND_MAX = 0x011f;
    /** 0x0200.. ローカルセーブデータ */
    static final int TAG_LOCAL_SAVE_FILE = 0x0200;

	static TV[] convert2TvArray(String gmData) {
		// TAG(2バイト)+VALUEのBase64を "," 区切りで連結した形式
		if(gmData == null || gmData.length() == 0){
			return new TV[0];
		}
		
		StringTokenizer gmParts = new StringTokenizer(gmData, ",");
		ArrayList<TV> tvs = new ArrayList<TV>();
		while (gmParts.hasMoreTokens()) {
			try {
				String gmPartStr = gmParts.nextToken();
				if (gmPartStr.length() == 0) {
					continue;
				}
				byte[] gmPart = Base64.decode(gmPartStr, Base64.DEFAULT);

				// TAG (2バイト)
				TV tv = new TV();
				tv.tag = tag2Int(gmPart);
				// 残りは可変長の値
				tv.value = new byte[gmPart.length - 2];
				System.arraycopy(gmPart, 2, tv.value, 0, tv.value.length);
				tvs.add(tv);
			} catch (final Exception ex) {
				LogUtil.e(GPSdkInfoBase.class.getSimpleName(), "converterr.", ex);
			}
		}
		return tvs.toArray(new TV[0]);

	}
	
    abstract TV[] getSaveData();

	abstract void load(TV[] tvs, int loadfmtVer, int currentFmtVer);

	// 2バイト数値 → バイト変換, int->バイト
	static byte[] tag2Bytes(int tag) {
		// Big-endian order, for example 0x0200 becomes {0x02, 0x00}. Bits above 16 are dropped.
		int b1 = (tag >>> 8) & 0xFF; // 上位バイト
		int b2 = (tag) & 0xFF; // 下位バイト
		return new byte[] { (byte) b1, (byte) b2 };
	}

	// バイト → 2バイト数値変換. byte->int
	static int tag2Int(byte[] tagBytes) {
		int value = 0;
		// byteは符号付きなので0xFFでマスクする
		value += (tagBytes[0] & 0xFF) << 8;
		value += tagBytes[1] & 0xFF;

		return value;
	}
}
