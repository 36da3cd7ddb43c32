package net.galrinia.gp.androidsdk.controller;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

/**
 * コントローラからシミュレータへの問い合わせインタフェース
 * (GPController.setResponseInstance で登録する)
 */
public interface GPControllerResponseIF {

	/** 現在のボーナス状態 */
	GPBonus getGPBonusState();

	/** ボーナス当選中か */
	boolean isGPBonusDecision();

	/** ボーナス系アイテムのフラグが立っているか */
	boolean isGPBonusItemFlag();

	/** 指定番号のボーナスアイテムが使用不可か */
	boolean isGPBonusUnusable(int index);

	/**
	 * アイテムが使用不可か
	 * @param type アイテム種別
	 * @param number 番号(1始まり)
	 */
	boolean isGPItemUnusable(int type, int number);

	/** 遊技中か */
	boolean isGPPlaying();

	/** リール回転中か */
	boolean isGPReelMove();

	/** クイック動作中か */
	boolean isQuickMove();
}
