/*
 * Requests one page of the carried-item list (IF3001); the page string is passed to the base
 * constructor under the key page.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * 所有アイテムリスト取得(IF3001)
 */
public class GPNetworkRequestFP3001 extends GPNetworkRequestFP {

	/**
	 * @param page 取得するページ(1から)
	 */
	public GPNetworkRequestFP3001(GPNetworkListenerIF listener, GPController controller, String page) {
		super(listener, controller, GPNetworkFP.IFID_FP_GET_CARRY_ITEM_LIST, "page", page);
	}
}
