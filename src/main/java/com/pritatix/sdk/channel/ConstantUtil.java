/*
 * Shared log tag passed to BaseUtil logging by SDKActivity and BaseService.
 */
package com.pritatix.sdk.channel;

public class ConstantUtil {
	public static final String TAG = "PritatixSDK";
}
