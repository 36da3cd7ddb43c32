package net.galrinia.gp.androidsdk.controller.enums;

/**
 * アプリのモード(序数は打ち出し計算方法 0=パチ,1=スロット と一致する)
 */
public enum GPMode {
	/** パチンコ */
	PACHI,
	/** スロット */
	SLOT
}
