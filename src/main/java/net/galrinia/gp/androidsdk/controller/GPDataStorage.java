/*
 * Keeps one process-wide set of effect values in public volatile fields, reached only through
 * getIns, so every thread reads and writes the same copy. Volatile makes each single read or write
 * visible to other threads, but it gives no atomicity across several fields.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCutType;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;

/**
 * 保管用データ
 * シミュレータへ最後に通知した効果状態の控え(GPControlItemThreadが書き込む)
 */
public class GPDataStorage {

	/**
	 * Created eagerly when the class loads, so getIns needs no locking and returns the same
	 * instance every time.
	 */
	private static final GPDataStorage _ins = new GPDataStorage();

	/** オートプレイ */
	public volatile GPAutoPlay _autoPlay = GPAutoPlay.OFF;
	/** 覚醒演出 */
	public volatile GPAwakening _awakening = GPAwakening.OFF;
	/** ボーナスカット */
	public volatile GPBonusCut _bonusCut = GPBonusCut.OFF;
	/** ボーナスカットタイプ */
	public volatile GPBonusCutType _bonusCutType = GPBonusCutType.OFF;
	/** エンペラー */
	public volatile GPEmperor _emperor = GPEmperor.OFF;
	/** アイテム1302のパラメータ */
	public volatile int _item_1302 = 0;
	/** アイテム1303のパラメータ */
	public volatile int _item_1303 = 0;
	/** 早朝パラメータ(未通知ならnull) */
	public volatile GPMorningParam _morning = null;
	/** リーチカット */
	public volatile GPReachCut _reachCut = GPReachCut.OFF;
	/** 設定 */
	public volatile int _setting = 0;
	/** 確変3 */
	public volatile GPTripleThree _tripleThree = GPTripleThree.OFF;

	/**
	 * Private, so no second copy can exist.
	 */
	private GPDataStorage() {
	}

	public static GPDataStorage getIns() {
		return _ins;
	}
}
