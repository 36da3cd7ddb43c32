/*
 * Keeps one GPRand per slot and stores each seed as an 8-byte big-endian value under the tag
 * TAG_RAND_MIN plus the slot index. getSaveData writes the seeds in slot order, and load reads
 * them back by tag. When loading, it skips tags outside the rand range, tags past the array, and
 * values that are not exactly 8 bytes.
 */
package net.galrinia.gp.androidsdk.controller.appdata;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import net.galrinia.gp.androidsdk.util.GPRand;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * 基盤データ V1: 台の乱数
 * 乱数ごとのシード(8バイト)をタグ TAG_RAND_MIN+番号 で保存・復元する。
 * 保存データにタグが無い乱数(新しい座席)は時刻から決めたシードのまま。
 */
public class GPSdkInfoV1 extends GPSdkInfoBase implements GPSdkInfoRandIF
{
	private final static int MY_VER = 1;

	/** 乱数 */
	private final GPRand[] _rands;

	/**
	 * コンストラクタ
	 * @param randCount 乱数の数
	 */
	GPSdkInfoV1(int randCount)
	{
		_rands = new GPRand[randCount];
		for (int i = 0; i < randCount; i++) {
			_rands[i] = new GPRand();
		}
	}

	@Override
	public GPRand getRand(int pos)
	{
		return _rands[pos];
	}

	/**
	 * データセーブ(各乱数の最終シード)
	 */
	@Override
	TV[] getSaveData()
	{
		ArrayList<TV> vall = new ArrayList<TV>();
		// A slot whose tag would go past TAG_RAND_MAX is not saved.
		for (int i = 0; i < _rands.length && TAG_RAND_MIN + i <= TAG_RAND_MAX; i++) {
			TV v = new TV();
			v.tag = TAG_RAND_MIN + i;
			v.value = ByteBuffer.allocate(8).putLong(_rands[i].getSeed()).array();
			vall.add(v);
		}
		return vall.toArray(new TV[0]);
	}

	@Override
	void load(TV[] tvs, int loadfmtVer, int currentFmtVer)
	{
		// Data from a format older than MY_VER holds no seeds, so the seeds set by the constructor
		// stay.
		if (loadfmtVer < MY_VER || tvs == null) {
			return;
		}
		for (TV tv : tvs) {
			// For example, tag TAG_RAND_MIN+2 restores slot 2, while with two slots it is skipped
			// because pos >= length.
			int pos = tv.tag - TAG_RAND_MIN;
			if (tv.tag < TAG_RAND_MIN || tv.tag > TAG_RAND_MAX || pos >= _rands.length) {
				continue;
			}
			if (tv.value == null || tv.value.length != 8) {
				LogUtil.e("GPSdkInfoV1", "rand seed size error tag:" + Integer.toHexString(tv.tag));
				continue;
			}
			_rands[pos].setLastSeed(ByteBuffer.wrap(tv.value).getLong());
		}
	}
}
