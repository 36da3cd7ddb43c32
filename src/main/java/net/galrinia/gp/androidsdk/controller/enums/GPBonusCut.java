package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * ボーナスカットの効果状態
 * 序数はGPSettingStorage.bonuscutの保存値(0=BONUS,1=ON(JACのみ),2=OFF)と一致する
 */
public enum GPBonusCut implements GPEffectState {
	/** ボーナス全体をカット */
	BONUS,
	/** JACのみカット */
	ON,
	/** カットしない */
	OFF
}
