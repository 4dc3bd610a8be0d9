/* Stand-in for the Qiyu customer-service SDK's Unicorn (a service that can't be had here): each
 * call keeps what it was given in public fields; no screen is shown. */
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
	public static volatile boolean inited;
	public static volatile String appKey;
	public static volatile YSFOptions options;
	public static volatile UnicornImageLoader imageLoader;
	public static volatile YSFUserInfo userInfo;
	public static volatile int logoutCount;
	public static volatile int openCount;
	public static volatile String lastTitle;
	public static volatile ConsultSource lastSource;

	public static boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
		appKey = key;
		options = ysfOptions;
		imageLoader = loader;
		inited = true;
		return true;
	}

	public static void openServiceActivity(Context context, String title, ConsultSource source) {
		lastTitle = title;
		lastSource = source;
		openCount++;
	}

	public static void logout() {
		userInfo = null;
		logoutCount++;
	}

	public static boolean setUserInfo(YSFUserInfo info) {
		userInfo = info;
		return true;
	}
}
