/*
 * Requests the list of items currently in use (IF3003), giving the base class only the interface
 * id.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * 使用中アイテムリスト取得(IF3003)
 */
public class GPNetworkRequestFP3003 extends GPNetworkRequestFP {

	public GPNetworkRequestFP3003(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller, GPNetworkFP.IFID_FP_GET_USING_ITEM_LIST);
	}
}
