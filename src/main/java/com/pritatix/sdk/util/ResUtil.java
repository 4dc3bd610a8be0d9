package com.pritatix.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResUtil {

	/**
	 * 获取字符串资源，找不到时返回 ""
	 * 
	 * @param context
	 * @param name 字符串资源名
	 * @return
	 */
	public static String getString(Context context, String name) {
		int id = getResId(context, "string", name);
		if (id == 0) {
			return "";
		}
		return context.getString(id);
	}

	/**
	 * 获取资源 id，找不到时返回 0
	 * 
	 * @param context
	 * @param type 资源类型，如 layout、id、string、style
	 * @param name 资源名
	 * @return
	 */
	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
