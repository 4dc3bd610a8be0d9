/*
 * Plugins grouped as "MonitorPlug" must handle register, login and pay events, each given as one
 * string.
 */
package com.pritatix.sdk.plug.base;

/**
 * 统计类插件：接收注册、登录、支付结果
 */
public abstract class MonitorPlug extends PlugBase {

	@Override
	public String getPlugType() {
		return "MonitorPlug";
	}

	public abstract void register(String userInfo);

	public abstract void login(String userInfo);

	public abstract void pay(String payInfo);
}
