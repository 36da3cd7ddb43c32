package net.galrinia.gp.androidsdk.controller.enums;

/**
 * ボーナス種別(序数はネイティブ/通信の状態コード 0..3 と一致する)
 */
public enum GPBonus {
	/** ボーナスなし */
	NONE,
	/** BIG */
	BIG,
	/** REG */
	REG,
	/** ART */
	ART
}
