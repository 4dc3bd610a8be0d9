/*
 * Logs a throwable's stack trace at warning level under the tag "QCLogger".
 */
package com.privirix.sdk;

import android.util.Log;

/**
 * 日志输出
 */
public class QCLogger {
	private static final String TAG = "QCLogger";

	/**
	 * 以警告级别输出异常
	 */
	public static void w(Throwable tr) {
		Log.w(TAG, tr);
	}
}
