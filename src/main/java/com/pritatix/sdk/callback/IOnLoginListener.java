/*
 * Login outcome listener; PritatixUserManager's reminder dialogs call onLogin with an empty string
 * to finish login.
 */
package com.pritatix.sdk.callback;

/**
 * 登录状态监听
 */
public interface IOnLoginListener {
	void onLogin(String param);

	void onLogout(String param);
}
