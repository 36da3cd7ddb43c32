package net.galrinia.gp.androidsdk.storage.enums;

/**
 * GPPlayStorageの数値項目キー
 * 未設定の項目は0として読まれる
 */
public enum GPPlayI {
	/** ホールID(hall_id) */
	HALL_ID,
	/** 台位置(hall_pos) */
	HALL_POS,
	/** 台の設定(setting_n) */
	SETTING,
	/** アイテムによる設定(0:効果なし、1～6) */
	ITEM_SETTING,
	/** 所持コイン(usr_coin) */
	USR_COIN,
	/** 遊技コイン(usr_ply_coin) */
	USR_PLY_COIN,
	/** 遊技回転数(usr_ply_rot) */
	USR_PLY_ROT,
	/** 遊技ボーナス間回転数(usr_ply_bns_rot) */
	USR_PLY_BNS_ROT,
	/** 遊技BB回数(usr_ply_bb) */
	USR_PLY_BB,
	/** 遊技RB回数(usr_ply_rb) */
	USR_PLY_RB,
	/** 遊技AT回数(usr_ply_at) */
	USR_PLY_AT,
	/** 台の当日BB回数(dai_day_bb) */
	DAI_DAY_BB,
	/** 台の当日RB回数(dai_day_rb) */
	DAI_DAY_RB,
	/** 台の当日AT回数(dai_day_at) */
	DAI_DAY_AT,
	/** 台の当日回転数(dai_day_rot) */
	DAI_DAY_ROT,
	/** 台のボーナス間回転数(dai_bns_rot) */
	DAI_BNS_ROT,
	/** 台の当日IN(dai_day_in) */
	DAI_DAY_IN,
	/** 台の当日OUT(dai_day_out) */
	DAI_DAY_OUT,
	/** 自力アイテム種別(bring_flg、0:なし) */
	BRING_FLG,
	/** 所持ゴールド(gdol) */
	GDOL,
	/** 購入ID(buy_id) */
	BUY_ID,
	/** 購入コイン(buy_coin) */
	BUY_COIN,
	/** レートアップ値(効果中のみアイテムのパラメータ、OFFで0) */
	BUY_RATE,
	/** 所持アイテム一覧のページ番号(page_n) */
	ITEM_PAGE_N,
	/** 所持アイテム一覧の最大ページ(page_max) */
	ITEM_PAGE_MAX,
	/** マーキーメッセージ数(marquee_len) */
	MARQUEE_LEN
}
