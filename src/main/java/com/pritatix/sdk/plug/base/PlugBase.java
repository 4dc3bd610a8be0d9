/*
 * Each plugin is set up through init(activity); subclasses override getPlugType to name their
 * group.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

/**
 * 插件基类，PlugManager 按 getPlugType() 归类
 */
public abstract class PlugBase {

	public abstract void init(Activity activity);

	public String getPlugType() {
		return "PlugBase";
	}
}
