/*
 * Request built from a listener and controller only, with no interface id or URL set here; onRetry
 * returns the same instance unchanged.
 */
package net.galrinia.gp.androidsdk.network;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * 通信しない要求(このサーバーでは使わないI/F)。GPNetworkは送信せずに完了とし、リスナ(null可)を呼ぶ。
 */
public class GPNetworkRequestNop extends GPNetworkRequest {

	public GPNetworkRequestNop(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller);
	}

	@Override
	GPNetworkRequest onRetry() {
		return this;
	}
}
