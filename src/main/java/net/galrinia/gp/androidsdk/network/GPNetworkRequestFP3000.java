/*
 * Request IF3000 for buying medals, passing only the interface id and no key/value pairs to the
 * base constructor.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * メダル購入(Gドルで購入)(IF3000)
 */
public class GPNetworkRequestFP3000 extends GPNetworkRequestFP {

	public GPNetworkRequestFP3000(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller, GPNetworkFP.IFID_FP_BUY);
	}
}
