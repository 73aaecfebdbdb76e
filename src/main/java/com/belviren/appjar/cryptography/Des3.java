package com.belviren.appjar.cryptography;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des3 {
	/**
	 * Triple DES (DESede/CBC/PKCS5Padding) of data's UTF-8 bytes. key (24 bytes) and iv (8 bytes)
	 * are given as Base64 text, and so is the result.
	 */
	public static String encode(String data, String key, String iv) throws Exception {
		SecretKeySpec secretKey = new SecretKeySpec(Base64.decode(key), "DESede");
		IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode(iv));
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		return Base64.encode(cipher.doFinal(data.getBytes("UTF-8")));
	}
}
