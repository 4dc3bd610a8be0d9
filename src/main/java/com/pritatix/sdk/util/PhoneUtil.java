/*
 * Gathers device facts: an identifier that falls back from IMEI to ANDROID_ID to "", an MD5 serial
 * built from these, whether WeChat's package is installed, and reading or changing the UI
 * language.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 设备信息
 */
public class PhoneUtil {

	/**
	 * 获取设备号：IMEI，取不到时用 ANDROID_ID，都没有时为 ""
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// 没有 READ_PHONE_STATE 权限或系统不再开放设备号
		}
		// TextUtils.isEmpty covers both a null id and an empty one.
		if (TextUtils.isEmpty(imei)) {
			imei = getAndroidId(context);
		}
		return imei;
	}

	/**
	 * 硬件序列号：设备号、ANDROID_ID 及 Build.SERIAL 的 MD5
	 * 
	 * @param context
	 * @return
	 */
	public static String getUniqueSerial(Context context) {
		// When IMEI is unavailable, getImei already returns ANDROID_ID, so that id appears twice
		// in the hashed text.
		return MD5Util.getMD5(getImei(context) + getAndroidId(context) + Build.SERIAL);
	}

	/**
	 * 是否安装了微信
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWechatAvilible(Context context) {
		try {
			// Flags 0 asks for no extra data; an absent package throws NameNotFoundException.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 当前界面语言
	 * 
	 * @param context
	 * @return 语言代码，如 zh、en
	 */
	public static String getLanguage(Context context) {
		// Takes the first locale in the configuration's list, which is the user's top choice.
		return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
	}

	/**
	 * 设置界面语言
	 * 
	 * @param context
	 * @param locale
	 */
	public static void setLanguage(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		// Writes the changed configuration back into the same Resources, so later lookups through
		// it use the new locale.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	private static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null is turned into "", so concatenating it never inserts the text "null".
		return androidId == null ? "" : androidId;
	}
}
