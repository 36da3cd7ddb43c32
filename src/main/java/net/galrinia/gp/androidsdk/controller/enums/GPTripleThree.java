/*
 * Triple-three effect state with only OFF (ordinal 0) and ON (1).
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * 確変3(トリプルスリー)の効果状態
 */
public enum GPTripleThree implements GPEffectState {
	OFF,
	ON
}
