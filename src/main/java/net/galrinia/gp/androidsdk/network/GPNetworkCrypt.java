/*
 * Encrypts text for server communication with AES/CBC/PKCS5Padding, using the bytes of
 * GPInfoStorage.NetworkSecureKey as the key, and returns Base64 with no line breaks. The
 * one-argument form always uses the fixed IV.
 */
package net.galrinia.gp.androidsdk.network;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.util.LogUtil;

/**
 * 通信用の暗号化。AES/CBC/PKCS5Padding、鍵は GPInfoStorage.NetworkSecureKey、結果はBase64(改行なし)。
 */
public class GPNetworkCrypt {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/** IVを送らない形式(キー=値の通信)で使うIV */
	private static final byte[] FIXED_IV = new byte[16];

	/** IVを送らない形式の暗号化(固定IV) */
	public static String encryptAES(String plain) {
		return encryptAES(plain, FIXED_IV);
	}

	/**
	 * @param plain 平文
	 * @param iv 16バイトのIV
	 * @return Base64の暗号文。鍵が無いか不正なら空文字
	 */
	public static String encryptAES(String plain, byte[] iv) {
		try {
			// The key is the string's bytes in the default charset; a length AES does not accept
			// throws, and the method then returns "".
			SecretKeySpec key = new SecretKeySpec(GPInfoStorage.NetworkSecureKey.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			// The plaintext is encoded as UTF-8 before encryption.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.e(GPNetworkCrypt.class.getSimpleName(), "暗号化エラー", e);
			return "";
		}
	}
}
