/*
 * Keeps the user's play settings in static fields that any code can read or change, and persists
 * them in the private SharedPreferences file "setting". save writes every field under a key of the
 * same name, and load reads each key back, using the field's current value as the fallback. The
 * two key lists must match exactly: a key spelled differently in load would never be found and
 * would leave the field at its default. convertBonusCut turns the stored bonuscut number into a
 * GPBonusCut value.
 */
package net.galrinia.gp.androidsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.galrinia.gp.androidsdk.controller.enums.GPBonusCut;

/**
 * ユーザー設定
 * 値はstaticで保持し、SharedPreferences("setting")に保存する
 */
public class GPSettingStorage {

	/** 保存先 */
	private static final String PREF_NAME = "setting";

	/** サウンド */
	public static boolean sound = true;
	/** 効果音 */
	public static boolean se = true;
	/** バイブレーション */
	public static boolean vibration = true;
	/** バックライト常時点灯(スリープしない) */
	public static boolean sleep = true;
	/** メダル表示 */
	public static boolean medal = true;
	/** オートプレイ */
	public static boolean autoplay = false;
	/** オートズーム */
	public static boolean autozoom = false;
	/** リーチカット */
	public static boolean reachcut = false;
	/** ボーナスカット(0:ボーナス全体、1:JACのみ、2:OFF) */
	public static int bonuscut = 2;
	/** リール停止順(GPInfoStorage.reelStopOrderの添字) */
	public static int reel = 0;
	/** チャット */
	public static boolean chat = true;
	/** カメラボタン表示 */
	public static boolean camera = true;
	/** PinPボタン表示 */
	public static boolean pinp = true;
	/** パチンコハンドルの強さ(0～1) */
	public static float handle_pawer = 0.5f;

	/**
	 * 設定を保存する
	 */
	public static void save(Context context) {
		// All fields go into one editor, so they are stored together when it is applied.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean("sound", sound);
		editor.putBoolean("se", se);
		editor.putBoolean("vibration", vibration);
		editor.putBoolean("sleep", sleep);
		editor.putBoolean("medal", medal);
		editor.putBoolean("autoplay", autoplay);
		editor.putBoolean("autozoom", autozoom);
		editor.putBoolean("reachcut", reachcut);
		editor.putInt("bonuscut", bonuscut);
		editor.putInt("reel", reel);
		editor.putBoolean("chat", chat);
		editor.putBoolean("camera", camera);
		editor.putBoolean("pinp", pinp);
		editor.putFloat("handle_pawer", handle_pawer);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// save returns without waiting for the disk.
		editor.apply();
	}

	/**
	 * 保存済みの設定を読み込む(未保存の項目は現在値のまま)
	 */
	public static void load(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The current value is the fallback, so on a first launch with nothing saved, sound stays
		// true and autoplay stays false.
		sound = pref.getBoolean("sound", sound);
		se = pref.getBoolean("se", se);
		vibration = pref.getBoolean("vibration", vibration);
		sleep = pref.getBoolean("sleep", sleep);
		medal = pref.getBoolean("medal", medal);
		autoplay = pref.getBoolean("autoplay", autoplay);
		autozoom = pref.getBoolean("autozoom", autozoom);
		reachcut = pref.getBoolean("reachcut", reachcut);
		// The stored number is not range-checked. A saved 5 loads as 5, which convertBonusCut then
		// treats as OFF.
		bonuscut = pref.getInt("bonuscut", bonuscut);
		reel = pref.getInt("reel", reel);
		chat = pref.getBoolean("chat", chat);
		camera = pref.getBoolean("camera", camera);
		pinp = pref.getBoolean("pinp", pinp);
		// The value is not clamped, so anything stored outside 0 to 1 loads unchanged.
		handle_pawer = pref.getFloat("handle_pawer", handle_pawer);
	}

	/**
	 * 保存値をボーナスカットの効果状態に変換する
	 * @param value 0:ボーナス全体、1:JACのみ、それ以外:OFF
	 */
	public static GPBonusCut convertBonusCut(int value) {
		// Worked cases: 0 gives BONUS, 1 gives ON, and 2, -1 or any other number gives OFF.
		switch (value) {
		case 0:
			return GPBonusCut.BONUS;
		case 1:
			return GPBonusCut.ON;
		default:
			return GPBonusCut.OFF;
		}
	}
}
