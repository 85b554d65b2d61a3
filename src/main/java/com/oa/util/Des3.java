/*
 * Symmetric DESede/CBC encryption of UTF-8 text for exchanges with the server. Output is
 * single-line Base64, and atoE additionally URL-encodes it for use in query strings. A fresh
 * Cipher is built for every call from the fixed key and IV.
 */
package com.oa.util;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import android.util.Base64;

/**
 * 3DES加密解密: 请求参数与服务器返回的加密文字, UTF-8 文字, Base64 输出
 */
public class Des3 {
	// 密钥与向量, 与服务器一致
	private final static String secretKey = "mobileOaWeb@3452#desede!";
	private final static String iv = "01234567";
	private final static String encoding = "UTF-8";

	/**
	 * A new Cipher per call keeps separate calls from sharing mutable cipher state.
	 */
	private static Cipher cipher(int mode) throws Exception {
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(mode, keyfactory.generateSecret(new DESedeKeySpec(secretKey.getBytes(encoding))),
				new IvParameterSpec(iv.getBytes(encoding)));
		return cipher;
	}

	/** 加密 */
	public static String encode(String plainText) throws Exception {
		byte[] encryptData = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(encoding));
		// NO_WRAP keeps the output on one line, which both the URL encoding and the check in
		// decode rely on.
		return Base64.encodeToString(encryptData, Base64.NO_WRAP);
	}

	/** 解密, 不是密文时抛出异常 */
	public static String decode(String encryptText) throws Exception {
		byte[] data = Base64.decode(encryptText, Base64.NO_WRAP);
		// Base64 解码会跳过非 Base64 字符("网络异常!"得到空内容), 所以只接受 encode 的原样输出
		if (data.length == 0 || !Base64.encodeToString(data, Base64.NO_WRAP).equals(encryptText)) {
			throw new IllegalArgumentException("not Des3 text");
		}
		// A wrong key or corrupted padding throws here, and the exception passes up to the caller.
		byte[] decryptData = cipher(Cipher.DECRYPT_MODE).doFinal(data);
		return new String(decryptData, encoding);
	}

	/** 加密后转成可放入URL的文字 */
	public static String atoE(String plainText) {
		try {
			// Base64 may contain '+', '/' and '=', which URLEncoder escapes; for example '+'
			// becomes "%2B".
			return URLEncoder.encode(encode(plainText), encoding);
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string on any failure, so a request gets an empty parameter instead
			// of an exception.
			return "";
		}
	}
}
