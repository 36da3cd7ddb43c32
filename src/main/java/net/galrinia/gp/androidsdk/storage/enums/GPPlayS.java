package net.galrinia.gp.androidsdk.storage.enums;

/**
 * GPPlayStorageの文字列項目キー
 * 未設定の項目はnullとして読まれる
 */
public enum GPPlayS {
	/** GP ID(gpid) */
	GPID,
	/** お知らせタイトル(news_title) */
	NEWS_TITLE,
	/** お知らせ本文(news_msg、改行は"\n"の2文字) */
	NEWS_MSG,
	/** システムURL(sys_url) */
	SYS_URL,
	/** サイトURL(site_url) */
	SITE_URL,
	/** ホールURL(hall_url) */
	HALL_URL,
	/** マイページURL(mypage_url) */
	MYPAGE_URL,
	/** ミッションURL(mission_url) */
	MISSION_URL,
	/** ショップURL(shop_url) */
	SHOP_URL,
	/** ガチャURL(gacha_url) */
	GACHA_URL,
	/** サーバー日時(server_dt) */
	SERVER_DT,
	/** 初心者フラグ(beginner_f) */
	BEGINNER_F,
	/** サウンドパック(sound_pack) */
	SOUND_PACK,
	/** アプリ仕様(app_spec) */
	APP_SPEC,
	/** 結果URL(result_url) */
	RESULT_URL,
	/** 台のモーニング情報(morning) */
	DAI_MORNING,
	/** 台のアプリデータ(app_data) */
	INIT_CASE_APP_DATA,
	/** スランプデータ(slump_data) */
	SLUMP_DATA,
	/** ユーザー向き(usr_direction) */
	USR_DIRECTION,
	/** 閉店期限(close_limit) */
	CLOSE_LIMIT,
	/** アイテム期限(limit_t) */
	ITEM_LIMIT_T,
	/** アイテム設定(使用応答で"6") */
	ITEM_SETTING,
	/** 広告画像URL(ad_image_url) */
	AD_IMAGE_URL,
	/** リソースURL(res_url) */
	RES_URL,
	/** 自キャラ画像URL */
	AVATAR1,
	/** エリア名 */
	AREA_NAME,
	/** ホール名 */
	HALL_NAME,
	/** ホールレート */
	HALL_RATE,
	/** ホール営業時間 */
	HALL_TIME,
	/** ホールアプリのダウンロードURL */
	HALL_APPLI_URL
}
