/*
 * Requests use of one item (IF3002), passing the item id to the base constructor as the single
 * pair item_id.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * アイテム使用(IF3002)
 */
public class GPNetworkRequestFP3002 extends GPNetworkRequestFP {

	/**
	 * @param itemId 使用するアイテムID
	 */
	public GPNetworkRequestFP3002(GPNetworkListenerIF listener, GPController controller, String itemId) {
		super(listener, controller, GPNetworkFP.IFID_FP_USE_ITEM, "item_id", itemId);
	}
}
