/*
 * Request whose body is only the common FP header, sent with I/F number GPNetworkFP.IFID_FP_CERT.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * 認証(IF1000)
 */
public class GPNetworkRequestFP1000 extends GPNetworkRequestFP {

	public GPNetworkRequestFP1000(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller, GPNetworkFP.IFID_FP_CERT);
	}
}
