package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * オートプレイの操作要求(GPControlItemThread.requestAutoplay)
 */
public enum GPAutoPlayOpe implements GPEffectState {
	/** ONにする */
	ON,
	/** ON/OFFを切り替える(OFFのときだけON) */
	ON_OFF,
	/** 何もしない(OFFのまま) */
	OFF
}
