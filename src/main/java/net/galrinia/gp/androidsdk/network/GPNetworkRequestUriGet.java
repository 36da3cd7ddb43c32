/*
 * Fetches a given URL by GET: the constructor sets the interface id to IFID_URI_GET, stores the
 * URL and marks the type URI_GET.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * URLをそのままGETする要求(広告画像・アバター画像)。応答データは本文のバイト列。
 */
public class GPNetworkRequestUriGet extends GPNetworkRequest {

	/** URI取得の要求番号(GPNetworkFPの分岐と合わせる) */
	public static final int IFID_URI_GET = 100000;

	public GPNetworkRequestUriGet(GPNetworkListenerIF listener, GPController controller, String url) {
		super(listener, controller);
		_if_id = IFID_URI_GET;
		_url = url;
		_reqType = GPNetwork.ReqType.URI_GET;
	}

	@Override
	GPNetworkRequest onRetry() {
		// Clearing the previous body lets a retry of this same object start without stale bytes.
		_responseData = null;
		return this;
	}
}
