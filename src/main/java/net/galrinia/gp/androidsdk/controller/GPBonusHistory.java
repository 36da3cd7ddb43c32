/*
 * Mutable record of one bonus: GPController starts pay at zero and adds every reel-stop payout
 * until the bonus ends.
 */
package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

/**
 * ボーナス履歴1件
 */
public class GPBonusHistory {

	/** ボーナス種別 */
	public GPBonus bonus;
	/** ボーナスまでの回転数 */
	public int rot;
	/** 払い出し枚数 */
	public int pay;
	/** 履歴画像番号(GPInfoStorage.bonusImageの添字) */
	public int bonusImageNum;

	public GPBonusHistory(GPBonus bonus, int rot, int pay, int bonusImageNum) {
		this.bonus = bonus;
		this.rot = rot;
		this.pay = pay;
		this.bonusImageNum = bonusImageNum;
	}
}
