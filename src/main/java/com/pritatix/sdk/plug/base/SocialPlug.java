/*
 * Only sets the group name "SocialPlug"; init is left to subclasses.
 */
package com.pritatix.sdk.plug.base;

/**
 * 社交类插件
 */
public abstract class SocialPlug extends PlugBase {

	@Override
	public String getPlugType() {
		return "SocialPlug";
	}
}
