/*
 * A mutable slump-graph point holding cumulative spins and a signed cumulative coin difference.
 */
package net.galrinia.gp.androidsdk.controller;

/**
 * スランプグラフの1点(累計回転数, 累計差枚)
 */
public class GPSlumpData {

	/** 累計回転数 */
	public int rot;
	/** 累計差枚(マイナスあり) */
	public int pay;

	public GPSlumpData(int rot, int pay) {
		this.rot = rot;
		this.pay = pay;
	}
}
