/*
 * Requests resource information (IF5001), built from the listener, controller and interface id
 * alone.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * リソース情報取得(IF5001)
 */
public class GPNetworkRequestFP5001 extends GPNetworkRequestFP {

	public GPNetworkRequestFP5001(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller, GPNetworkFP.IFID_FP_GET_RESOURCE);
	}
}
