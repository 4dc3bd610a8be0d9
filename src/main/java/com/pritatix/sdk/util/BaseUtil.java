package com.pritatix.sdk.util;

import android.util.Log;

/**
 * 日志输出，由配置项 pritatixLog 控制（为 "0" 时关闭）
 */
public class BaseUtil {

	/**
	 * 输出调试日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logDebugMsg(String tag, String msg) {
		if (isLogOn()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * 输出错误日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void logErrorMsg(String tag, String msg) {
		if (isLogOn()) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	private static boolean isLogOn() {
		return !"0".equals(PropertiesUtil.getPropertiesValue(PropertiesUtil.LOG_SWITCH));
	}
}
