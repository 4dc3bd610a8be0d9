/*
 * Three typed lookups share getIdentifier, which looks a name up under a resource type in the
 * context's own package.
 */
package com.privirix.sdk.Toolkit;

import android.content.Context;

/**
 * 按名称在应用包中查找资源 id，找不到时为 0
 */
public class RUtil {

	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getRaw(Context context, String name) {
		return getIdentifier(context, name, "raw");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Name lookups are slower than compiled R constants, so callers shouldn't repeat them in
		// tight loops.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
