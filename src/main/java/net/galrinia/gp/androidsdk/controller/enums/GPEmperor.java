/*
 * Emperor effect state with only OFF (ordinal 0) and ON (1).
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * エンペラー演出の効果状態
 */
public enum GPEmperor implements GPEffectState {
	OFF,
	ON
}
