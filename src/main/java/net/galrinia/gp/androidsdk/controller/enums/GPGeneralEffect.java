/*
 * A shared OFF/ON effect state for genres that need no other values.
 */
package net.galrinia.gp.androidsdk.controller.enums;

import net.galrinia.gp.androidsdk.controller.GPEffectState;

/**
 * 設定・早朝・レートアップ等、ON/OFFのみのアイテム効果状態
 */
public enum GPGeneralEffect implements GPEffectState {
	OFF,
	ON
}
