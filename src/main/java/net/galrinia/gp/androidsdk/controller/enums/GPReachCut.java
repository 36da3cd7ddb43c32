/*
 * Reach-cut effect state with only OFF (ordinal 0) and ON (1).
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * リーチカットの効果状態
 */
public enum GPReachCut implements GPEffectState {
	OFF,
	ON
}
