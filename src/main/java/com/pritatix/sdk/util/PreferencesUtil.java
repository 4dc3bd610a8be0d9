package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferencesUtil {

	/**
	 * 读取配置
	 * 
	 * @param context
	 * @param file 文件名
	 * @param key 键
	 * @return 值，不存在时为 ""
	 */
	public static String getPreferences(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 保存配置
	 * 
	 * @param context
	 * @param file 文件名
	 * @param key 键
	 * @param value 值
	 */
	public static void setPreferences(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
}
