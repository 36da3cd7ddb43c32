/*
 * Request base that adds a session code, a GPSequence and a common header. The session code is
 * read from the controller when the request is built. The header comes from GPInfoStorage,
 * GPSysStorage and GPPlayStorage and is added either as form KV pairs (addHeader) or as a "header"
 * JSON object (addHeaderJSON). Interface id 11000 sends no s_code, and ids 11000 and 12001 send no
 * hall data. A retry reuses the same instance with its response cleared.
 */
package net.galrinia.gp.androidsdk.network;

import android.util.Base64;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.controller.GPControllerResponseIF;
import net.galrinia.gp.androidsdk.controller.GPSequence;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPPlayStorage;
import net.galrinia.gp.androidsdk.storage.GPSysStorage;
import net.galrinia.gp.androidsdk.storage.enums.GPPlayI;

import org.json.JSONObject;

public abstract class GPNetworkRequestSP extends GPNetworkRequest {
	/**
	 * Taken once from the controller in the constructor; later changes in the controller do not
	 * reach this request.
	 */
	protected String _session_code;
	protected GPSequence _sequence;

	public GPNetworkRequestSP(GPNetworkListenerIF listener, GPController controller) {
		super(listener, controller);
		this._session_code = controller.getSessionCode();
	}

	/**
	 * Appends the header pairs in a fixed order to the caller's list, which encodePostData can
	 * then join.
	 */
	protected void addHeader(ArrayList<KV> reqKVlist, int ifId) {
		final String tmpAppId = Integer.toString(GPInfoStorage.appID);
		final String tmpAppVer = GPSysStorage.appVer;
		String tmpHallId = Integer.toString(GPPlayStorage.getIns().getInt(GPPlayI.HALL_ID));
		String tmpHallPos = Integer.toString(GPPlayStorage.getIns().getInt(GPPlayI.HALL_POS));
		final String tmpIfVer = GPSysStorage.ifVer;
		// s_code is sent as this literal for every id except 11000, which sends an empty string.
		String tmpSCode = "@S_CODE@";

		if (ifId == 11000) {
			// initセッション取得のみS_CODEが不要
			tmpSCode = "";
		}

		// For example, 12001 sends empty hall fields but keeps s_code; 11000 empties both the hall
		// fields and s_code.
		if (ifId == 11000 || ifId == 12001) {
			// このIFではホール情報を渡さない
			tmpHallId = "";
			tmpHallPos = "";
		}

		reqKVlist.add(new KV("app_id", tmpAppId));
		reqKVlist.add(new KV("app_ver", tmpAppVer));
		reqKVlist.add(new KV("hall_id", tmpHallId));
		reqKVlist.add(new KV("hall_pos", tmpHallPos));
		reqKVlist.add(new KV("if_id", Integer.toString(ifId)));
		reqKVlist.add(new KV("if_ver", tmpIfVer));
		reqKVlist.add(new KV("session_code", _session_code));
		reqKVlist.add(new KV("s_code", tmpSCode));
		reqKVlist.add(new KV("xoauth_requestor_id", getGreeUserId()));
		reqKVlist.add(new KV("if_key_1", getAuthToken()));
		// The form variant encrypts the secret with the one-argument encryptAES and sends no
		// if_key_3.
		reqKVlist.add(new KV("if_key_2", GPNetworkCrypt.encryptAES(getAuthTokenSecret())));
		reqKVlist.add(new KV("if_key_no", "" + GPInfoStorage.NetworkSecureNo));
	}

	/**
	 * Same header fields as addHeader, built into a separate object that is attached to rootJson
	 * under "header".
	 */
	protected void addHeaderJSON(JSONObject rootJson, int ifId) {
		final String tmpAppId = Integer.toString(GPInfoStorage.appID);
		final String tmpAppVer = GPSysStorage.appVer;
		String tmpHallId = Integer.toString(GPPlayStorage.getIns().getInt(GPPlayI.HALL_ID));
		String tmpHallPos = Integer.toString(GPPlayStorage.getIns().getInt(GPPlayI.HALL_POS));
		final String tmpIfVer = GPSysStorage.ifVer;

		JSONObject jsonObj = new JSONObject();
		String tmpSCode = "@S_CODE@";

		if (ifId == 11000) {
			// initセッション取得のみS_CODEが不要
			tmpSCode = "";
		}

		if (ifId == 11000 || ifId == 12001) {
			// このIFではホール情報を渡さない
			tmpHallId = "";
			tmpHallPos = "";
		}

		try {
			jsonObj.put("app_id", tmpAppId);
			jsonObj.put("app_ver", tmpAppVer);
			jsonObj.put("hall_id", tmpHallId);
			jsonObj.put("hall_pos", tmpHallPos);
			jsonObj.put("if_id", Integer.toString(ifId));
			jsonObj.put("if_ver", tmpIfVer);
			jsonObj.put("session_code", _session_code);
			jsonObj.put("s_code", tmpSCode);
			jsonObj.put("xoauth_requestor_id", getGreeUserId());
			jsonObj.put("if_key_1", getAuthToken());
			// The key is the bytes of NetworkSecureKey in the platform default charset.
			// Cipher.init may throw if the key length is not valid for AES.
			SecretKeySpec secretKeySpec =
					new SecretKeySpec(GPInfoStorage.NetworkSecureKey.getBytes(), "AES");
			GPInfoStorage.NetworkSecureKey.getBytes();
			// Encrypt mode with no IV given makes the cipher create a random IV, which getIV then
			// returns.
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			byte[] iv = c.getIV();
			jsonObj.put("if_key_2", GPNetworkCrypt.encryptAES(getAuthTokenSecret(), iv));
			// The same IV is used for if_key_2 and is sent Base64 without line breaks, after a
			// leading "0".
			jsonObj.put("if_key_3", "0" + Base64.encodeToString(iv, Base64.NO_WRAP));
			jsonObj.put("if_key_no", "" + GPInfoStorage.NetworkSecureNo);
			// The header is attached only after every field has been put, so any exception leaves
			// rootJson with no "header" key.
			rootJson.put("header", jsonObj);
		} catch (Exception e) {
			// JSONアクセスエラーは送信なしと同じ事とする
		}
	}

	/**
	 * 状態取得
	 *
	 * @return なし：0, ビッグ：1, レギュラ：2， AT：3
	 */
	protected String getGameState() {
		// "0" is also the result when the controller has no response instance.
		String result = "0";
		GPControllerResponseIF response = this._controller.getResponseInstance();
		if (response == null) {
			return result;
		}
		GPBonus bonus_state = response.getGPBonusState();
		// A missing bonus state throws instead of falling back to "0".
		if (bonus_state == null) {
			throw new NullPointerException("getGPBonusStateの戻り値が不正です");
		}
		// Bonus states other than BIG, REG and ART keep the default "0".
		switch (bonus_state) {
		case BIG:
			result = "1";
			break;
		case REG:
			result = "2";
			break;
		case ART:
			result = "3";
			break;
		}

		return result;
	}

	public GPSequence getSequence() {
		return _sequence;
	}

	/**
	 * Returns this same request with its response cleared, so the URL, post data, session code and
	 * server snapshot are reused as they are.
	 */
	@Override
	GPNetworkRequest onRetry() {
		_responseData = null;
		return this;
	}

	public void setSequence(GPSequence sequence) {
		_sequence = sequence;
	}
}
