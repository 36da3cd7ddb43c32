/*
 * Builds FP server requests: the constructor stores the I/F number and path, then setPostData
 * places the addHeader fields first and the caller's key-value pairs after them.
 */
package net.galrinia.gp.androidsdk.network;

import java.util.ArrayList;

import net.galrinia.gp.androidsdk.controller.GPController;

/**
 * FPサーバーへの要求の共通部分。送信先はサーバーのI/F受付パス、本文は共通ヘッダ(addHeader)の後に各I/Fの項目。
 */
public abstract class GPNetworkRequestFP extends GPNetworkRequestSP {

	/** I/F受付パス(GPSysStorage.host に続く) */
	public static final String FP_PATH = "/fp/if";

	/**
	 * @param ifId I/F番号
	 * @param params 各I/Fの項目(キー, 値, キー, 値 ...)
	 */
	protected GPNetworkRequestFP(GPNetworkListenerIF listener, GPController controller, int ifId, String... params) {
		super(listener, controller);
		// Must be set before setPostData, because addHeader reads it.
		_if_id = ifId;
		_url = FP_PATH;
		setPostData(params);
	}

	/** 送信データを作り直す(値のnullは空文字) */
	protected void setPostData(String... params) {
		ArrayList<KV> kvList = new ArrayList<KV>();
		addHeader(kvList, _if_id);
		// A trailing key without a value is dropped: ("a", "1", "b") adds only a=1.
		for (int i = 0; i + 1 < params.length; i += 2) {
			kvList.add(new KV(params[i], null2emptyStr(params[i + 1])));
		}
		_postData = encodePostData(kvList);
	}
}
