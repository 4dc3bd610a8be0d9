package com.pritatix.sdk.util;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 为 null 或只含空白时返回 true
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
