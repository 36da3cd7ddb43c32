package net.galrinia.gp.androidsdk.controller.enums;

/**
 * アイテムのジャンル
 * GPControlItemThreadのEnumMapはこの宣言順に走査される(通常ジャンルが自力ジャンルより先)
 */
public enum GPItemGenre {
	/** 不明 */
	UNKNOWN,
	/** 設定変更 */
	SETTING,
	/** ボーナスカット */
	BONUS_CUT,
	/** リーチカット */
	REACH_CUT,
	/** オート */
	AUTO,
	/** 確変3 */
	TRIPLE_THREE,
	/** 早朝(モーニング) */
	MORNING,
	/** アイテム種別1302 */
	ITEM_GENRE_1302,
	/** アイテム種別1303 */
	ITEM_GENRE_1303,
	/** オート@自力 */
	AUTO_BRING,
	/** ボーナスカット@自力 */
	BONUS_CUT_BRING,
	/** 確変3@自力 */
	TRIPLE_THREE_BRING,
	/** エンペラー@自力 */
	EMPEROR_BRING,
	/** レートアップ */
	RATEUP,
	/** エンペラー */
	EMPEROR,
	/** 覚醒演出 */
	AWAKENING
}
