/*
 * Receives login, register and pay result strings and passes each one unchanged to the matching
 * PlugManager method, with no return value or error path.
 */
package com.pritatix.sdk.callback;

import com.pritatix.sdk.plug.PlugManager;

/**
 * 渠道结果的内部去向：游戏回调由渠道直接调用，这里把结果交给插件
 */
public class CallBackService {

	public void loginCallBack(String result, IPritaTixCallback callback) {
		PlugManager.getInstance().login(result);
	}

	public void registerCallBack(String result, IPritaTixCallback callback) {
		PlugManager.getInstance().register(result);
	}

	public void payCallBack(String result, IPritaTixCallback callback) {
		PlugManager.getInstance().pay(result);
	}
}
