/*
 * Base class for a network request. It holds the interface id, request type, URL, post data,
 * response bytes, listener and controller; subclasses fill the protected fields. The constructor
 * takes a snapshot of the configured server, and the three auth getters use it to return empty
 * strings for the Stab and Local servers. Responses are turned into key/value pairs through
 * GPNetwork.getKVlistFromSrvRespdata.
 */
package net.galrinia.gp.androidsdk.network;

import java.util.ArrayList;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPIniStorage;

public abstract class GPNetworkRequest {
	/**
	 * Inner (non-static) class, so each KV needs an enclosing request instance.
	 */
	public class KV {
		String key;
		String val;

		public KV(String key, String val) {
			this.key = key;
			this.val = val;
		}
	}

	protected int _if_id;
	protected GPNetwork.ReqType _reqType;
	protected String _url;
	protected String _postData;
	protected byte[] _responseData;
	protected GPNetworkListenerIF _listener;
	protected GPController _controller;
	/**
	 * Snapshot from GPIniStorage, used by the auth getters for the whole life of this request.
	 */
	private int _targetServer;

	public GPNetworkRequest(GPNetworkListenerIF listener, GPController controller) {
		this._listener = listener;
		this._controller = controller;
		// 設定で選択されているサーバーを一旦変数に格納。
		// サーバーを切り替えてもここで格納された値に応じてリクエストを行う。

		GPIniStorage iniStorage = new GPIniStorage();
		this._targetServer = iniStorage.getServer();
	}

	/**
	 * Only detaches the listener; afterwards getListener returns null.
	 */
	public void cancel() {
		_listener = null;
	}

	/**
	 * Joins pairs as key=val with '&'. For example, (a,1),(b,2) gives "a=1&b=2" and an empty list
	 * gives "". Keys and values are appended as they are.
	 */
	protected String encodePostData(ArrayList<KV> kvList) {
		StringBuffer sb = new StringBuffer();
		for (KV kv : kvList) {
			sb.append(kv.key).append("=").append(kv.val).append("&");
		}
		// The length check keeps charAt from running on an empty buffer.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&') {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	String getAuthToken() {
		// Stab and Local get an empty token; every other server gets the stored token.
		if (_targetServer == GPIniStorage.ServerStab || _targetServer == GPIniStorage.ServerLocal) {
			return "";
		} else {
			return GPInfoStorage.token;
		}
	}

	String getAuthTokenSecret() {
		if (_targetServer == GPIniStorage.ServerStab || _targetServer == GPIniStorage.ServerLocal) {
			return "";
		} else {
			return GPInfoStorage.token_secret;
		}
	}

	String getGreeUserId() {
		if (_targetServer == GPIniStorage.ServerStab || _targetServer == GPIniStorage.ServerLocal) {
			return "";
		} else {
			return GPInfoStorage.requestor_id;
		}
	}

	public int getIfId() {
		return _if_id;
	}

	public GPNetworkListenerIF getListener() {
		return _listener;
	}

	public String getPostData() {
		return _postData;
	}

	public GPNetwork.ReqType getReqType() {
		return _reqType;
	}

	public byte[] getResponseData() {
		return _responseData;
	}

	/**
	 * Keeps the server's pair order and reads only indices 0 and 1 of each array.
	 */
	public ArrayList<KV> getResponseKV() {
		ArrayList<KV> result = new ArrayList<KV>();
		ArrayList<String[]> resultKVlist = GPNetwork.getKVlistFromSrvRespdata(_responseData);

		for (String[] kv : resultKVlist) {
			result.add(new KV(kv[0], kv[1]));
		}
		return result;
	}

	/**
	 * Returns values only, in response order, so callers must rely on position rather than key.
	 */
	public String[] getResponseParam() {
		ArrayList<String[]> resultKVlist = GPNetwork.getKVlistFromSrvRespdata(_responseData);
		ArrayList<String> trunedList = new ArrayList<String>();
		for (String[] kv : resultKVlist) {
			trunedList.add(kv[1]);
		}
		return trunedList.toArray(new String[0]);
	}

	public String getUrl() {
		return _url;
	}

	// リトライ
	abstract GPNetworkRequest onRetry();

	/**
	 * nullを空文字に変換する
	 */
	protected String null2emptyStr(String targetStr) {
		// Lets callers put optional values into post data without checking for null themselves.
		if (targetStr == null) {
			return "";
		} else {
			return targetStr;
		}
	}

	public void setReqType(GPNetwork.ReqType reqType) {
		_reqType = reqType;
	}

	public void setResponseData(byte[] responseData) {
		_responseData = responseData;
	}

	/**
	 * Produces text such as "SubclassName{ifId=11000, postData=...}".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName());
		sb.append("{");
		sb.append("ifId=");
		sb.append(getIfId());
		sb.append(", postData=");
		sb.append(getPostData());
		sb.append("}");
		return sb.toString();
	}
}
