/*
 * Groups plugins as "ToolPlug"; subclasses add start(activity) alongside init to open the tool.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

/**
 * 工具类插件：由SDK打开
 */
public abstract class ToolPlug extends PlugBase {

	@Override
	public String getPlugType() {
		return "ToolPlug";
	}

	public abstract void start(Activity activity);
}
