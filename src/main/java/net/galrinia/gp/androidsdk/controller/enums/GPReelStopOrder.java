/*
 * Declaration order fixes each ordinal, so reordering the constants changes the values 0 to 5.
 */
package net.galrinia.gp.androidsdk.controller.enums;

/**
 * リール停止順(L=左,C=中,R=右)
 * 序数は設定画面のボタン番号およびonGPChangeReel(int)の値 0..5 と一致する
 */
public enum GPReelStopOrder {
	LCR,
	LRC,
	CLR,
	CRL,
	RLC,
	RCL
}
