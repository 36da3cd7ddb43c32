package net.galrinia.gp.androidsdk.controller.appdata;

import net.galrinia.gp.androidsdk.util.GPRand;

/**
 * 基盤データ: 乱数へのIF
 */
public interface GPSdkInfoRandIF {

	/**
	 * 乱数を取得する.
	 * @param pos 乱数番号(0..)
	 */
	GPRand getRand(int pos);
}
