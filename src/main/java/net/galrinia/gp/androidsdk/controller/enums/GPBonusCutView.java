package net.galrinia.gp.androidsdk.controller.enums;

/**
 * ボーナスカット表示の種類
 */
public enum GPBonusCutView {
	/** 表示しない */
	NONE,
	/** 3ボタン表示 */
	BUTTON3
}
