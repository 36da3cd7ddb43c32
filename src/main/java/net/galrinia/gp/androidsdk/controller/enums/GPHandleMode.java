package net.galrinia.gp.androidsdk.controller.enums;

/**
 * パチンコハンドルの操作方式
 */
public enum GPHandleMode {
	/** ゲージ式 */
	GAUGE,
	/** 位置記憶式 */
	MEMORY
}
