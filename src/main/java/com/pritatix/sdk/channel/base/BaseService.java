/*
 * Abstract channel service behind PritatixSDK. initSDK stores the activity, the GAME and GAME_NAME
 * settings and the activity's requested orientation for subclasses. The account, payment and quit
 * entry points are abstract. Report, third-party login and lifecycle hooks default to a debug log
 * line naming the call. openSDKActivity launches SDKActivity from the stored activity, so initSDK
 * must have run first.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.activity.SDKActivity;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;

/**
 * 渠道服务基类：声明 PritatixSDK 转发的全部接口，渠道未提供的接口只记录调用
 */
public abstract class BaseService {
	protected Activity mActivity;
	protected String mGame;
	protected String mGameName;
	protected int mScreenOrientation;

	public void initSDK(Activity activity) {
		mActivity = activity;
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
		// Captured once at init; later orientation changes on the activity are not reflected in
		// this field.
		mScreenOrientation = activity.getRequestedOrientation();
	}

	public abstract void login(IPritaTixCallback callback);

	public abstract boolean logout(IPritaTixCallback callback);

	public abstract void register(IPritaTixCallback callback);

	public abstract void findPwd(IPritaTixCallback callback);

	public abstract void fastRegister(IPritaTixCallback callback);

	public abstract void switchAccount(IPritaTixCallback callback);

	public abstract void accountCenter(IPritaTixCallback callback);

	public abstract void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback callback);

	public abstract void activate(IPritaTixCallback callback);

	public abstract void protocol(IPritaTixCallback callback);

	public abstract void pay(String jsonParams, IPritaTixCallback callback);

	public abstract boolean quit(IPritaTixCallback callback);

	public abstract void loginNotify(String params);

	/**
	 * The defaults from here on do nothing but log, so a channel overrides only the calls it
	 * supports.
	 */
	public void wxLogin(IPritaTixCallback callback) {
		logUnsupported("wxLogin");
	}

	public void qqLogin(IPritaTixCallback callback) {
		logUnsupported("qqLogin");
	}

	public void loginReport(String jsonParams, IPritaTixCallback callback) {
		logUnsupported("loginReport");
	}

	public void createRoleReport(String jsonParams, IPritaTixCallback callback) {
		logUnsupported("createRoleReport");
	}

	public void levelUpReport(String jsonParams, IPritaTixCallback callback) {
		logUnsupported("levelUpReport");
	}

	public void onResume(IPritaTixCallback callback) {
		logUnsupported("onResume");
	}

	public void onStart(IPritaTixCallback callback) {
		logUnsupported("onStart");
	}

	public void onStop(IPritaTixCallback callback) {
		logUnsupported("onStop");
	}

	public void onPause(IPritaTixCallback callback) {
		logUnsupported("onPause");
	}

	public void onDestroy(IPritaTixCallback callback) {
		logUnsupported("onDestroy");
	}

	public void onNewIntent(Intent intent) {
		logUnsupported("onNewIntent");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logUnsupported("onActivityResult");
	}

	/**
	 * 打开SDK页面
	 *
	 * @param objectName 页面JS对象的类名
	 * @param url 页面地址
	 * @param userJson 用户信息
	 */
	public void openSDKActivity(String objectName, String url, String userJson) {
		// Passes a null type, so in SDKActivity the back key closes the page instead of stepping
		// back through its history, which happens only for type "helper".
		openSDKActivity(objectName, url, userJson, null);
	}

	public void openSDKActivity(String objectName, String url, String userJson, String type) {
		SDKActivity.start(mActivity, objectName, url, userJson, type);
	}

	/**
	 * Logs at debug level only, so an unoverridden hook has no effect the game can see.
	 */
	private void logUnsupported(String name) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 " + name + " 接口");
	}
}
