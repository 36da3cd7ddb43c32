/*
 * Awakening effect state with only OFF (ordinal 0) and ON (1).
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * 覚醒演出の効果状態
 */
public enum GPAwakening implements GPEffectState {
	OFF,
	ON
}
