/*
 * Request whose body is only the common FP header, sent with I/F number
 * GPNetworkFP.IFID_FP_GET_CASE_INFO.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * 台情報取得(IF2001)
 */
public class GPNetworkRequestFP2001 extends GPNetworkRequestFP {

	public GPNetworkRequestFP2001(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller, GPNetworkFP.IFID_FP_GET_CASE_INFO);
	}
}
