/*
 * Holds play-time data in one lazily created instance shared by network, item and screen threads.
 * Every method, including the static getIns, is synchronized, so each single read or write is
 * atomic, while a caller's separate get and set are not unless done inside one method such as
 * addInt. Numbers and strings sit in enum-keyed maps, and each item genre maps to a state object
 * that the constructor seeds as OFF. Lists, arrays and states are stored and returned as the same
 * references callers pass in.
 */
package net.galrinia.gp.androidsdk.storage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.galrinia.gp.androidsdk.controller.GPEffectState;
import net.galrinia.gp.androidsdk.controller.GPItem;
import net.galrinia.gp.androidsdk.controller.GPItemState;
import net.galrinia.gp.androidsdk.controller.GPMarqueeMessage;
import net.galrinia.gp.androidsdk.controller.GPOuenMessage;
import net.galrinia.gp.androidsdk.controller.enums.GPAutoPlay;
import net.galrinia.gp.androidsdk.controller.enums.GPAwakening;
import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;
import net.galrinia.gp.androidsdk.controller.enums.GPEmperor;
import net.galrinia.gp.androidsdk.controller.enums.GPGeneralEffect;
import net.galrinia.gp.androidsdk.controller.enums.GPItemGenre;
import net.galrinia.gp.androidsdk.controller.enums.GPReachCut;
import net.galrinia.gp.androidsdk.controller.enums.GPTripleThree;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayS;

/**
 * 遊技中のデータ保管(シングルトン)
 * 通信スレッド・アイテムスレッド・画面から読み書きされるため、全てのアクセスを同期する
 */
public class GPPlayStorage {

	/**
	 * Assigned only in getIns, on the first call.
	 */
	private static GPPlayStorage instance = null;

	/** 数値項目(未設定は0) */
	private final Map<GPPlayI, Integer> _ints = new EnumMap<GPPlayI, Integer>(GPPlayI.class);
	/** 文字列項目(未設定はnull。ホール情報の表示文字列は"---"から始める) */
	private final Map<GPPlayS, String> _strs = new EnumMap<GPPlayS, String>(GPPlayS.class);
	/** サーバー時刻との差(ミリ秒、端末時刻に足すとサーバー時刻) */
	private long _correctionTime = 0;
	/** マーキーメッセージ */
	private GPMarqueeMessage[] _marqueeMsg = null;
	/** 応援メッセージ */
	private GPOuenMessage[] _ouenMsg = null;
	/** 所持アイテム一覧 */
	private ArrayList<GPItem> _carryItemList = null;
	/** 使用中アイテム一覧(最初の使用中アイテム一覧応答まではnull。アイテムスレッドはnullの間待機する) */
	private ArrayList<GPItem> _usingItemList = null;
	/** 画面表示用のジャンル別アイテム状態 */
	private final Map<GPItemGenre, GPItemState<? extends GPEffectState>> _itemStates =
			new EnumMap<GPItemGenre, GPItemState<? extends GPEffectState>>(GPItemGenre.class);

	private GPPlayStorage() {
		// 遊技データ画面(GPInfoViewSub)が文字画像にして描くホール情報は、届くまで値なし("---")で表示する
		for (GPPlayS key : new GPPlayS[] { GPPlayS.AREA_NAME, GPPlayS.HALL_NAME, GPPlayS.HALL_RATE, GPPlayS.HALL_TIME }) {
			_strs.put(key, "---");
		}
		// アイテムスレッドが状態を書き込むまでは、全ジャンル効果OFF・未使用とする
		_itemStates.put(GPItemGenre.SETTING, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));
		_itemStates.put(GPItemGenre.BONUS_CUT, new GPItemState<GPBonusCut>(GPBonusCut.OFF));
		_itemStates.put(GPItemGenre.REACH_CUT, new GPItemState<GPReachCut>(GPReachCut.OFF));
		_itemStates.put(GPItemGenre.AUTO, new GPItemState<GPAutoPlay>(GPAutoPlay.OFF));
		_itemStates.put(GPItemGenre.TRIPLE_THREE, new GPItemState<GPTripleThree>(GPTripleThree.OFF));
		_itemStates.put(GPItemGenre.MORNING, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));
		// Genres 1302 and 1303 hold GPGeneralEffect states, the same type setItemStateEx accepts.
		_itemStates.put(GPItemGenre.ITEM_GENRE_1302, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));
		_itemStates.put(GPItemGenre.ITEM_GENRE_1303, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));
		_itemStates.put(GPItemGenre.RATEUP, new GPItemState<GPGeneralEffect>(GPGeneralEffect.OFF));
		_itemStates.put(GPItemGenre.EMPEROR, new GPItemState<GPEmperor>(GPEmperor.OFF));
		_itemStates.put(GPItemGenre.AWAKENING, new GPItemState<GPAwakening>(GPAwakening.OFF));
	}

	/**
	 * インスタンス取得
	 */
	public static synchronized GPPlayStorage getIns() {
		// The class-level lock makes creation happen once even when several threads call first at
		// the same time.
		if (instance == null) {
			instance = new GPPlayStorage();
		}
		return instance;
	}

	// ---- 数値・文字列 ----

	public synchronized int getInt(GPPlayI key) {
		Integer v = _ints.get(key);
		// Absent keys read as 0, so a never-set key and an explicit 0 look the same.
		return v != null ? v : 0;
	}

	public synchronized void setInt(GPPlayI key, int value) {
		_ints.put(key, value);
	}

	/**
	 * 現在値に加算する
	 */
	public synchronized void addInt(GPPlayI key, int value) {
		// getInt runs under the same re-entrant lock, so read and write form one step; e.g. 100
		// plus -3 stores 97, and int overflow wraps.
		_ints.put(key, getInt(key) + value);
	}

	public synchronized String getStr(GPPlayS key) {
		// Null for keys never set, except the four hall fields seeded with "---".
		return _strs.get(key);
	}

	public synchronized void setStr(GPPlayS key, String value) {
		// A null value is stored as given and reads back as null.
		_strs.put(key, value);
	}

	// ---- 時刻補正 ----

	public synchronized long getCorrectionTime() {
		return _correctionTime;
	}

	public synchronized void setCorrectionTime(long time) {
		// Replaces the offset outright; nothing here accumulates it.
		_correctionTime = time;
	}

	// ---- メッセージ ----

	public synchronized GPMarqueeMessage[] getMarqueeMsg() {
		// Null until a message array is set.
		return _marqueeMsg;
	}

	public synchronized void setMarqueeMsg(GPMarqueeMessage[] msg) {
		_marqueeMsg = msg;
	}

	public synchronized GPOuenMessage[] getOuenMessage() {
		return _ouenMsg;
	}

	public synchronized void setOuenMessage(GPOuenMessage[] msg) {
		_ouenMsg = msg;
	}

	// ---- アイテム一覧 ----

	public synchronized List<GPItem> getCarryItemList() {
		// Returns the stored list itself, so changes made through it affect this store without
		// this class's lock.
		return _carryItemList;
	}

	public synchronized void setCarryItemList(ArrayList<GPItem> list) {
		_carryItemList = list;
	}

	public synchronized List<GPItem> getUsingItemList() {
		// Null means no using-item list has been stored yet, so callers must handle it.
		return _usingItemList;
	}

	public synchronized void setUsingItemList(ArrayList<GPItem> list) {
		_usingItemList = list;
	}

	// ---- アイテム状態 ----

	/**
	 * ジャンルのアイテム状態を取得する(状態を持たないジャンルはnull)
	 */
	public synchronized GPItemState<?> getItemState(GPItemGenre genre) {
		// Genres neither seeded nor set later return null.
		return _itemStates.get(genre);
	}

	/**
	 * 1302/1303など汎用効果ジャンルの状態を設定する
	 */
	public synchronized void setItemStateEx(GPItemGenre genre, GPItemState<GPGeneralEffect> state) {
		// Accepts any genre key and replaces whatever state was stored for it.
		_itemStates.put(genre, state);
	}

	public synchronized void setAutoPlayState(GPItemState<GPAutoPlay> state) {
		// Replaces the AUTO entry seeded as OFF in the constructor.
		_itemStates.put(GPItemGenre.AUTO, state);
	}

	@SuppressWarnings("unchecked")
	public synchronized GPItemState<GPBonusCut> getBonusCutState() {
		// The cast relies on the BONUS_CUT entry holding a GPBonusCut state, as the constructor
		// and setBonusCutState store.
		return (GPItemState<GPBonusCut>) _itemStates.get(GPItemGenre.BONUS_CUT);
	}

	public synchronized void setBonusCutState(GPItemState<GPBonusCut> state) {
		_itemStates.put(GPItemGenre.BONUS_CUT, state);
	}

	@SuppressWarnings("unchecked")
	public synchronized GPItemState<GPReachCut> getReachCutState() {
		// The cast relies on the REACH_CUT entry holding a GPReachCut state, as the constructor
		// and setReachCutState store.
		return (GPItemState<GPReachCut>) _itemStates.get(GPItemGenre.REACH_CUT);
	}

	public synchronized void setReachCutState(GPItemState<GPReachCut> state) {
		_itemStates.put(GPItemGenre.REACH_CUT, state);
	}

	public synchronized void setEmperorState(GPItemState<GPEmperor> state) {
		_itemStates.put(GPItemGenre.EMPEROR, state);
	}

	public synchronized void setTripleThreeState(GPItemState<GPTripleThree> state) {
		_itemStates.put(GPItemGenre.TRIPLE_THREE, state);
	}

	public synchronized void setSettingState(GPItemState<GPGeneralEffect> state) {
		_itemStates.put(GPItemGenre.SETTING, state);
	}

	public synchronized void setRateupState(GPItemState<GPGeneralEffect> state) {
		_itemStates.put(GPItemGenre.RATEUP, state);
	}

	public synchronized void setMorningState(GPItemState<GPGeneralEffect> state) {
		_itemStates.put(GPItemGenre.MORNING, state);
	}

	public synchronized void setAwakeningState(GPItemState<GPAwakening> state) {
		_itemStates.put(GPItemGenre.AWAKENING, state);
	}

	/**
	 * 現在有効な設定を返す
	 * 設定変更アイテムの効果中(ITEM_SETTINGが0以外)はその設定、それ以外は台の設定(SETTING)
	 * @param item 設定変更アイテム(値は状態側で決まっているため参照しない)
	 */
	public synchronized int getSettingNow(GPItem item) {
		int itemSetting = getInt(GPPlayI.ITEM_SETTING);
		// Example: ITEM_SETTING 5 returns 5 whatever SETTING is; ITEM_SETTING 0 or never set falls
		// back to SETTING, e.g. 3.
		if (itemSetting != 0) {
			return itemSetting;
		}
		return getInt(GPPlayI.SETTING);
	}
}
