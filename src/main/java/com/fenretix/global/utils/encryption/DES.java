/*
 * Encrypts text to Base64 and decrypts Base64 back to text using DES in CBC mode with PKCS5
 * padding. Both directions get their cipher from one private factory, built from the same key
 * string.
 */
package com.fenretix.global.utils.encryption;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密（CBC，向量取密钥），密文以Base64文本保存
 */
public class DES {

	public String encryptDES(String encryptString, String encryptKey) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, encryptKey).doFinal(encryptString.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public String decryptDES(String decryptString, String decryptKey) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, decryptKey).doFinal(Base64.decode(decryptString, Base64.NO_WRAP));
		return new String(data, "UTF-8");
	}

	/**
	 * The key's UTF-8 bytes serve both as the DES key, of which only the first 8 bytes are used,
	 * and as the 8-byte IV. A key encoding to fewer than 8 bytes therefore makes DESKeySpec or
	 * IvParameterSpec throw.
	 */
	private Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(keyBytes, 0, 8));
		return cipher;
	}
}
