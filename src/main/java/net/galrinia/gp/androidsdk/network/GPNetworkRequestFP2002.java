/*
 * Request whose body is only the common FP header, sent with I/F number
 * GPNetworkFP.IFID_FP_RESUME.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * レジューム(IF2002)
 */
public class GPNetworkRequestFP2002 extends GPNetworkRequestFP {

	public GPNetworkRequestFP2002(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller, GPNetworkFP.IFID_FP_RESUME);
	}
}
