/*
 * Requests advertising data (IF5000); the base constructor receives only the interface id, with no
 * post pairs.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * 広告データ取得(IF5000)
 */
public class GPNetworkRequestFP5000 extends GPNetworkRequestFP {

	public GPNetworkRequestFP5000(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller, GPNetworkFP.IFID_FP_ADV_DATA);
	}
}
