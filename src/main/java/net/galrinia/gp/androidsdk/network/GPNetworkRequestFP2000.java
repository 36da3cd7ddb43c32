/*
 * Request whose body is only the common FP header, sent with I/F number
 * GPNetworkFP.IFID_FP_SHUTDOWN.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * 離席(IF2000)
 */
public class GPNetworkRequestFP2000 extends GPNetworkRequestFP {

	public GPNetworkRequestFP2000(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller, GPNetworkFP.IFID_FP_SHUTDOWN);
	}
}
