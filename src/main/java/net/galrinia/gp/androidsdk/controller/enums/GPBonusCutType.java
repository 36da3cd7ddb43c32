package net.galrinia.gp.androidsdk.controller.enums;

/**
 * ボーナスカットの消化タイプ(ネイティブへは序数+1を渡す)
 */
public enum GPBonusCutType {
	/** 通常 */
	OFF,
	/** 高速消化 */
	HIGHSPEED,
	/** 超高速消化 */
	SUPERFAST
}
