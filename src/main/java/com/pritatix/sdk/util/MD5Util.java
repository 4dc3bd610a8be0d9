package com.pritatix.sdk.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 摘要
 */
public class MD5Util {

	/**
	 * @param str 原文（按 UTF-8 取字节）
	 * @return 32 位小写十六进制摘要
	 */
	public static String getMD5(String str) {
		return DigestUtils.md5Hex(str);
	}
}
