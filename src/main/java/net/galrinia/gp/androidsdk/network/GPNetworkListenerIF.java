package net.galrinia.gp.androidsdk.network;

/**
 * 通信完了の通知先。成功した要求についてUIスレッドで呼ばれる。
 */
public interface GPNetworkListenerIF {
	/**
	 * @param request 完了した要求(応答データ付き)
	 * @return 処理したか(呼び出し元は使わない)
	 */
	boolean onResponse(GPNetworkRequest request);
}
