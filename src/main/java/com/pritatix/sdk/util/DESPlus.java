package com.pritatix.sdk.util;

import org.apache.commons.codec.binary.Hex;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding），密文为小写十六进制字符串
 */
public class DESPlus {

	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	/**
	 * @param key 密钥，取其 UTF-8 字节的前 8 位，不足补 0
	 * @throws Exception
	 */
	public DESPlus(String key) throws Exception {
		byte[] keyBytes = new byte[8];
		byte[] src = key.getBytes("UTF-8");
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DES");

		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
	}

	/**
	 * 加密
	 * 
	 * @param plain 明文
	 * @return 密文（小写十六进制）
	 * @throws Exception
	 */
	public String encrypt(String plain) throws Exception {
		return Hex.encodeHexString(encryptCipher.doFinal(plain.getBytes("UTF-8")));
	}

	/**
	 * 解密
	 * 
	 * @param hex 密文（十六进制）
	 * @return 明文
	 * @throws Exception
	 */
	public String decrypt(String hex) throws Exception {
		return new String(decryptCipher.doFinal(Hex.decodeHex(hex)), "UTF-8");
	}
}
