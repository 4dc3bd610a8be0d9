/*
 * Game-side callback with one method for each result kind: login, logout, pay and quit.
 */
package com.pritatix.sdk.callback;

/**
 * 游戏方接收SDK结果的回调，参数均为JSON字符串
 */
public interface IPritaTixCallback {
	void loginCallBack(String jsonParams);

	void loginOutCallBack(String jsonParams);

	void payCallBack(String jsonParams);

	void quitCallBack(String jsonParams);
}
