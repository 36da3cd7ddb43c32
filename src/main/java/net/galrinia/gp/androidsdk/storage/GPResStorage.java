/*
 * Keeps screen resources in static fields: a fixed Bitmap array indexed by the int constants
 * below, an avatar sheet, a touch sound, and design coordinates as two-value arrays with x first.
 * Index constants run contiguously, so callers reach a variant by adding an offset; a group marked
 * with a count reserves that many slots and the next constant starts right after it. The last
 * index, hdi_p_reber_mini at 286, is BITMAP_MAX minus one, so adding an image means raising
 * BITMAP_MAX and keeping the order the loader fills. The coordinate arrays are public and mutable.
 * playTouchSound is the only method.
 */
package net.galrinia.gp.androidsdk.storage;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

/**
 * 画面部品のリソース保管
 * bitmapsはGPStartingADSceneが読み込み順に詰める。番号はその順に連番で、
 * 「先頭+n」で参照する画像(数字0～9、ボタンのON/OFF、レアリティのレベル、アイコン背景色)は連続させている。
 * 座標(_p系)は幅750の設計座標で、各パネルのタッチ範囲はこの座標を起点に作られる。
 */
public class GPResStorage {

	/** 画像数 */
	private static final int BITMAP_MAX = 287;

	/** 画像 */
	public static Bitmap[] bitmaps = new Bitmap[BITMAP_MAX];

	/** 自キャラ画像(3x3のアニメーションシート) */
	public static Bitmap AvatarBmp = null;

	/** タッチ音 */
	public static MediaPlayer touchSound = null;

	// データパネル 数字(桁なし・未搭載)
	public static final int dpi_seg_TotalRotNon = 0;
	/**
	 * Indexes 0 to 7 are single images, not digit groups, so no offset is added to them.
	 */
	public static final int dpi_seg_RotNon = 1;
	public static final int dpi_seg_BIGNon = 2;
	public static final int dpi_seg_REGNon = 3;
	public static final int dpi_seg_EXNon = 4;
	public static final int dpi_seg_BIGNon2 = 5;
	public static final int dpi_seg_REGNon2 = 6;
	public static final int dpi_seg_EXNon2 = 7;

	// 基準設定
	public static final int dpi_set_NomarlK0 = 8;
	/**
	 * Indexes 8 and 9 are the last single images before the first digit group at 10.
	 */
	public static final int dpi_set_NomarlK1 = 9;

	// データパネル 数字(各10枚)
	public static final int dpi_seg_TotalRot0 = 10;	// 10枚
	/**
	 * Each digit group spans ten slots, so dpi_seg_Rot0 + 7 is index 27, the image for 7; groups
	 * run 10 to 59 with no gaps.
	 */
	public static final int dpi_seg_Rot0 = 20;	// 10枚
	public static final int dpi_seg_BIG0 = 30;	// 10枚
	public static final int dpi_seg_REG0 = 40;	// 10枚
	public static final int dpi_seg_Normal0 = 50;	// 10枚

	// 履歴ランプ・ゲージ
	public static final int dpi_hisConBig = 60;	// 5枚
	/**
	 * Lamp groups take 60 to 64 and 65 to 69, and the gauge takes 70 to 72.
	 */
	public static final int dpi_hisConReg = 65;	// 5枚
	public static final int dpi_hisGauge = 70;	// 3枚

	// データ表示切替
	public static final int dpi_switch0 = 73;
	/**
	 * The two switch images are adjacent at 73 and 74, so switch0 + 1 reaches switch1.
	 */
	public static final int dpi_switch1 = 74;

	// コントロールパネル(旧)
	public static final int ctlpnli_body2 = 75;
	/**
	 * menu uses 76 and 77, item uses 78 and 79, and the old icon backgrounds follow at 80 to 86.
	 */
	public static final int ctlpnli_menu = 76;	// 2枚
	public static final int ctlpnli_item = 78;	// 2枚
	public static final int ctlpnli_icon_bg_white = 80;
	public static final int ctlpnli_icon_bg_blue = 81;
	public static final int ctlpnli_icon_bg_yellow = 82;
	public static final int ctlpnli_icon_bg_purple = 83;
	public static final int ctlpnli_icon_bg_orange = 84;
	public static final int ctlpnli_icon_bg_green = 85;
	public static final int ctlpnli_icon_bg_rainbow = 86;
	public static final int ctlpnli_icon_ture = 87;
	public static final int ctlpnli_icon_maxticket = 88;
	public static final int ctlpnli_icon_minimaxticket = 89;
	public static final int ctlpnli_icon_ticket = 90;
	public static final int ctlpnli_icon_dead_or_alive = 91;
	public static final int ctlpnli_icon_random = 92;
	public static final int ctlpnli_icon_kou_random = 93;
	public static final int ctlpnli_icon_setei_1 = 94;
	public static final int ctlpnli_icon_setei_2 = 95;
	public static final int ctlpnli_icon_setei_3 = 96;
	public static final int ctlpnli_icon_setei_4 = 97;
	public static final int ctlpnli_icon_bcut = 98;
	public static final int ctlpnli_icon_nonstop = 99;
	public static final int ctlpnli_icon_tatujin = 100;
	public static final int ctlpnli_icon_lcut = 101;
	public static final int ctlpnli_icon_break = 102;
	/**
	 * The old icon block ends at 103; the info screen digits start at 104.
	 */
	public static final int ctlpnli_icon_emperor = 103;

	// 情報画面
	public static final int infoi_TableNum0 = 104;	// 10枚
	public static final int info_graphics_slash = 114;
	public static final int info_haihun = 115;
	public static final int info_HistoryNumNon = 116;
	/**
	 * HistoryNum0 follows its Non image at 116 and covers 117 to 126.
	 */
	public static final int info_HistoryNum0 = 117;	// 10枚

	// スランプ数字
	public static final int slamp_NumUp = 127;
	public static final int slamp_NumDown = 128;
	/**
	 * The slump digits cover 129 to 138, after the up and down marks at 127 and 128.
	 */
	public static final int slamp_Num0 = 129;	// 10枚

	// ダイアログ用セグ
	public static final int dialog_seg_green_non = 139;
	/**
	 * The green digits cover 140 to 149, right after their Non image at 139.
	 */
	public static final int dialog_seg_green = 140;	// 10枚

	// データパネル(NEW)
	public static final int background_new = 150;
	public static final int dainum_new = 151;
	public static final int mode_total_new = 152;
	public static final int mode_personal_new = 153;
	public static final int mode_graph_new = 154;
	/**
	 * The new data panel images sit at 150 to 155, one slot each.
	 */
	public static final int mode_noview_new = 155;

	// ボーナスカットパネル(各3状態)
	public static final int bnscutpanel_bg = 156;
	public static final int bnscutpanel_on = 157;	// 3枚
	/**
	 * Each state group spans three slots, e.g. bnscutpanel_off + 2 is 162; high ends at 168.
	 */
	public static final int bnscutpanel_off = 160;	// 3枚
	public static final int bnscutpanel_super = 163;	// 3枚
	public static final int bnscutpanel_high = 166;	// 3枚

	// カメラ・PinPボタン
	public static final int camera_btn = 169;
	public static final int pinp_btn = 170;

	// コントロールパネル(NEW) ボタンは+1が押下/ON画像
	public static final int ctrlpnl_background_new = 171;
	/**
	 * Each button takes two slots with the pressed or ON image at +1, e.g. ctrlpnl_shop_new + 1 is
	 * 179; end covers 184 and 185.
	 */
	public static final int ctrlpnl_autoplay_slot_new = 172;	// 2枚
	public static final int ctrlpnl_autoplay_pachi_new = 174;	// 2枚
	public static final int ctrlpnl_menu_new = 176;	// 2枚
	public static final int ctrlpnl_shop_new = 178;	// 2枚
	public static final int ctrlpnl_item_new = 180;	// 2枚
	public static final int ctrlpnl_gacha_new = 182;	// 2枚
	public static final int ctrlpnl_end_new = 184;	// 2枚

	// パチンコハンドル(NEW)
	public static final int hdi_level_bg_new = 186;
	public static final int hdi_level_merter_new = 187;
	public static final int hdi_level_merter1_new = 188;
	public static final int hdi_level_merter2_new = 189;
	public static final int hdi_level_merter3_new = 190;
	public static final int hdi_level_merter4_new = 191;
	public static final int hdi_p_reber1_new = 192;
	/**
	 * The new handle images run 186 to 193 with one slot each.
	 */
	public static final int hdi_p_reber2_new = 193;

	// コントロールパネル(NEW) アイテムアイコン
	public static final int ctrlpnl_icon_ture_blank_new = 194;
	public static final int ctrlpnl_icon_ture_new = 195;
	public static final int ctrlpnl_icon_maxticket_blank_new = 196;
	public static final int ctrlpnl_icon_maxticket_new = 197;
	public static final int ctrlpnl_icon_minimaxticket_new = 198;
	public static final int ctrlpnl_icon_ticket_new = 199;
	public static final int ctrlpnl_icon_dead_or_alive_new = 200;
	public static final int ctrlpnl_icon_random_new = 201;
	public static final int ctrlpnl_icon_kou_random_new = 202;
	public static final int ctrlpnl_icon_setei_1_new = 203;
	public static final int ctrlpnl_icon_setei_2_new = 204;
	public static final int ctrlpnl_icon_setei_3_new = 205;
	public static final int ctrlpnl_icon_setei_4_new = 206;
	public static final int ctrlpnl_icon_bcut_blank_new = 207;
	/**
	 * Blank and normal images of a pair sit next to each other, e.g. bcut blank at 207 and bcut at
	 * 208.
	 */
	public static final int ctrlpnl_icon_bcut_new = 208;
	public static final int ctrlpnl_icon_nonstop_blank_new = 209;
	public static final int ctrlpnl_icon_nonstop_new = 210;
	public static final int ctrlpnl_icon_tatujin_new = 211;
	public static final int ctrlpnl_icon_break_blank_new = 212;
	public static final int ctrlpnl_icon_break_new = 213;
	public static final int ctrlpnl_icon_emperor_blank_new = 214;
	public static final int ctrlpnl_icon_emperor_new = 215;
	/**
	 * Index 216 closes the new icon block; the new backgrounds follow from 217.
	 */
	public static final int ctlpnli_icon_awakening = 216;

	// アイコン背景(NEW) 白+0～虎+8の順で連続
	public static final int ctrlpnl_icon_bg_white_new = 217;
	/**
	 * Background colors are reached as ctrlpnl_icon_bg_white_new plus 0 to 8, e.g. + 6 is 223, the
	 * gold image.
	 */
	public static final int ctrlpnl_icon_bg_blue_new = 218;
	public static final int ctrlpnl_icon_bg_yellow_new = 219;
	public static final int ctrlpnl_icon_bg_green_new = 220;
	public static final int ctrlpnl_icon_bg_red_new = 221;
	public static final int ctrlpnl_icon_bg_purple_new = 222;
	public static final int ctrlpnl_icon_bg_gold_new = 223;
	public static final int ctrlpnl_icon_bg_rainbow_new = 224;
	public static final int ctrlpnl_icon_bg_tora_new = 225;

	// アバター レアリティ画像は各5レベル連続
	public static final int avatar_effect_on = 226;
	public static final int avatar_effect_off = 227;
	/**
	 * Each rarity has five level images in a row, so avatar_sr1 + 2 is 240, avatar_sr3; all levels
	 * run 228 to 252.
	 */
	public static final int avatar_n1 = 228;
	public static final int avatar_n2 = 229;
	public static final int avatar_n3 = 230;
	public static final int avatar_n4 = 231;
	public static final int avatar_n5 = 232;
	public static final int avatar_r1 = 233;
	public static final int avatar_r2 = 234;
	public static final int avatar_r3 = 235;
	public static final int avatar_r4 = 236;
	public static final int avatar_r5 = 237;
	public static final int avatar_sr1 = 238;
	public static final int avatar_sr2 = 239;
	public static final int avatar_sr3 = 240;
	public static final int avatar_sr4 = 241;
	public static final int avatar_sr5 = 242;
	public static final int avatar_ur1 = 243;
	public static final int avatar_ur2 = 244;
	public static final int avatar_ur3 = 245;
	public static final int avatar_ur4 = 246;
	public static final int avatar_ur5 = 247;
	public static final int avatar_gr1 = 248;
	public static final int avatar_gr2 = 249;
	public static final int avatar_gr3 = 250;
	public static final int avatar_gr4 = 251;
	public static final int avatar_gr5 = 252;

	// 機種別(SLOT/PACHI)
	public static final int dpi_bg = 253;
	public static final int ctlpnli_auto = 254;	// 2枚
	/**
	 * The EX digits sit here at 256 to 265, apart from the other digit groups at 10 to 59.
	 */
	public static final int dpi_seg_EX0 = 256;	// 10枚
	public static final int infoi_bg = 266;
	/**
	 * Twelve title backgrounds occupy 267 to 278, leaving 279 and 280 for the frames.
	 */
	public static final int infoi_Ttl_bg0 = 267;	// 12枚
	public static final int waku1_new = 279;
	public static final int waku2_new = 280;

	// パチンコハンドル(旧、PACHIのみ)
	public static final int hdi_level_bg = 281;
	public static final int hdi_level_merter = 282;
	public static final int hdi_level_merter_icon = 283;
	public static final int hdi_p_reber1 = 284;
	public static final int hdi_p_reber2 = 285;
	/**
	 * Index 286 is the last slot of the 287-slot array.
	 */
	public static final int hdi_p_reber_mini = 286;

	// ---- データパネル座標(表示帯は上端160) ----
	/** 台番号 */
	public static int[] dpp_daiNum = { 40, 60 };
	/** 総回転数 */
	public static int[] dpp_soRot = { 190, 50 };
	/** 回転数 */
	public static int[] dpp_rot = { 360, 50 };
	/** メダル枚数 */
	public static int[] dpp_medal = { 450, 50 };
	/** BIG回数 */
	public static int[] dpp_big = { 190, 100 };
	/** REG回数 */
	public static int[] dpp_reg = { 280, 100 };
	/** EX回数 */
	public static int[] dpp_ex = { 370, 100 };
	/** 所持ゴールド */
	public static int[] dpp_dol = { 450, 100 };
	/** 履歴表示 総回転数 */
	public static int[] dpp_soRot_graph = { 190, 40 };
	/** 履歴表示 回転数 */
	public static int[] dpp_rot_graph = { 190, 80 };
	/** 履歴表示 BIG回数(SLOT) */
	public static int[] dpp_big_graph = { 300, 40 };
	/** 履歴表示 REG回数(SLOT) */
	public static int[] dpp_reg_graph = { 300, 80 };
	/** 履歴表示 EX回数(SLOT) */
	public static int[] dpp_ex_graph = { 300, 120 };
	/** 履歴表示 BIG回数(PACHI) */
	public static int[] dpp_big_graph_p = { 300, 50 };
	/** 履歴表示 REG回数(PACHI) */
	public static int[] dpp_reg_graph_p = { 300, 100 };
	/** 履歴ゲージ最下段(上へ積む、列は44おき5列) */
	public static int[] dpp_hisConGauge = { 420, 130 };
	/** 自キャラ(切替タッチ範囲 90x120) */
	public static int[] adp_img = { 648, 20 };
	/** 自キャラ枠 */
	public static int[] adp_effect_img = { 640, 12 };
	/** 自キャラ レアリティ */
	public static int[] adp_rarity_img = { 648, 124 };
	/** カメラボタン(タッチ範囲 86x74) */
	public static int[] camerabtnp = { 654, 170 };
	/** PinPボタン(タッチ範囲 86x74) */
	public static int[] pinpbtnp = { 654, 254 };

	// ---- コントロールパネル座標(本体 750x332) ----
	/** 本体 */
	public static int[] ctlpnlp_body = { 0, 0 };
	/** メニューボタン(110x100、タッチ範囲は下のボーナスカット帯まで) */
	public static int[] ctlpnlp_menu = { 5, 70 };
	/** オートボタン(140x100) */
	public static int[] ctlpnlp_auto = { 125, 70 };
	/** アイテムボタン */
	public static int[] ctlpnlp_item = { 275, 70 };
	/** ショップボタン */
	public static int[] ctlpnlp_shop = { 395, 70 };
	/** ガチャボタン */
	public static int[] ctlpnlp_gacha = { 515, 70 };
	/** やめるボタン */
	public static int[] ctlpnlp_end = { 635, 70 };
	/** ボーナスカット帯(ボタン画像の下端からHeightBC=170) */
	public static int[] bnscutpnlp_bg = { 0, 170 };
	/** アイテムアイコン(旧、113おき4列) */
	public static int[] ctlpnlp_itemIcon = { 20, 0 };
	/** 自力アイコン */
	public static int[] ctrlpnlp_itemIcon_bring = { 10, 4 };
	/** 設定系アイコン */
	public static int[] ctrlpnlp_itemIcon_setting = { 132, 4 };
	/** ボーナスカットアイコン */
	public static int[] ctrlpnlp_itemIcon_bonuscut = { 254, 4 };
	/** オート系アイコン */
	public static int[] ctrlpnlp_itemIcon_auto = { 376, 4 };
	/** 封印系アイコン */
	public static int[] ctrlpnlp_itemIcon_break = { 498, 4 };
	/** エンペラー系アイコン */
	public static int[] ctrlpnlp_itemIcon_emperor = { 620, 4 };

	// ---- パチンコハンドル座標 ----
	/** ハンドル背景・メーター(ゲージの切り出しはy-170で、この位置に合わせる) */
	public static int[] hdp_level_bg = { 0, 170 };
	/** レバー */
	public static int[] hdp_p_reber = { 630, 150 };
	/** ミニハンドル(81x63)、y はメーターのタッチ帯(高さ96)の上端 */
	public static int[] hdp_p_reber_mini = { 650, 170 };

	// ---- 情報画面座標 ----
	/** ボーナス履歴(画像中心のx、46.5おきの行) */
	public static int[] infop_History = { 80, 500 };
	/** 表の左列・右列 */
	public static int[][] infop_table = { { 40, 220 }, { 375, 220 } };

	/**
	 * タッチ音を鳴らす(効果音設定がOFFなら鳴らさない)
	 * 再生中なら先頭から鳴らし直す
	 */
	public static void playTouchSound() {
		// Reads the field once so the null check and the calls use the same player even if
		// touchSound is replaced meanwhile.
		MediaPlayer mp = touchSound;
		// Nothing plays when no sound is loaded or the sound-effect setting is off.
		if (mp == null || !GPSettingStorage.se) {
			return;
		}
		// A sound already playing is moved back to 0 and keeps playing, so rapid taps restart it
		// instead of being skipped.
		if (mp.isPlaying()) {
			mp.seekTo(0);
		} else {
			// A player that is not playing is started; after playback has completed, start plays
			// again from the beginning.
			mp.start();
		}
	}
}
