/*
 * Single entry point the game calls. initSDK loads the configuration, initialises the plugin
 * manager, then builds a PritatixService with a CallBackService and initialises it with the
 * activity. Every other public method forwards to that service, and onNewIntent and
 * onActivityResult also forward to PlugManager after it. mService is assigned only in initSDK, so
 * initSDK must run before any other call, and a second initSDK replaces the service on the same
 * shared instance.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.PritatixService;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Observable;

/**
 * SDK入口：读取配置、加载插件、创建渠道服务，并把游戏的调用转给渠道
 */
public class PritatixSDK extends Observable {

	/**
	 * Lazily created shared instance; getInstance is synchronized, so concurrent first calls still
	 * yield one object.
	 */
	private static PritatixSDK sInstance;
	private BaseService mService;

	public static synchronized PritatixSDK getInstance() {
		if (sInstance == null) {
			sInstance = new PritatixSDK();
		}
		return sInstance;
	}

	public static void initSDK(Activity activity) {
		// Properties are loaded first because BaseService.initSDK reads the GAME and GAME_NAME
		// values from PropertiesUtil.
		PropertiesUtil.defaultProperties(activity);
		PlugManager.getInstance().init(activity);
		PritatixSDK sdk = getInstance();
		// The service gets the SDK instance and a CallBackService, which passes login, register
		// and pay results on to the plugins.
		sdk.mService = new PritatixService(sdk, new CallBackService());
		sdk.mService.initSDK(activity);
	}

	public String getPropertiesValue(String key) {
		return PropertiesUtil.getPropertiesValue(key);
	}

	public void login(IPritaTixCallback callback) {
		mService.login(callback);
	}

	public void wxLogin(IPritaTixCallback callback) {
		mService.wxLogin(callback);
	}

	public void qqLogin(IPritaTixCallback callback) {
		mService.qqLogin(callback);
	}

	/**
	 * Returns the flag the channel service reports, unchanged; its meaning is set by the service
	 * implementation, as with quit.
	 */
	public boolean logout(IPritaTixCallback callback) {
		return mService.logout(callback);
	}

	public void register(IPritaTixCallback callback) {
		mService.register(callback);
	}

	public void findPwd(IPritaTixCallback callback) {
		mService.findPwd(callback);
	}

	public void fastRegister(IPritaTixCallback callback) {
		mService.fastRegister(callback);
	}

	public void switchAccount(IPritaTixCallback callback) {
		mService.switchAccount(callback);
	}

	public void accountCenter(IPritaTixCallback callback) {
		mService.accountCenter(callback);
	}

	public void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback callback) {
		mService.helper(roleLevel, roleName, gameZone, callback);
	}

	public void activate(IPritaTixCallback callback) {
		mService.activate(callback);
	}

	public void protocol(IPritaTixCallback callback) {
		mService.protocol(callback);
	}

	public void pay(String jsonParams, IPritaTixCallback callback) {
		mService.pay(jsonParams, callback);
	}

	public boolean quit(IPritaTixCallback callback) {
		return mService.quit(callback);
	}

	public void loginNotify(String params) {
		mService.loginNotify(params);
	}

	public void loginReport(String jsonParams, IPritaTixCallback callback) {
		mService.loginReport(jsonParams, callback);
	}

	public void createRoleReport(String jsonParams, IPritaTixCallback callback) {
		mService.createRoleReport(jsonParams, callback);
	}

	public void levelUpReport(String jsonParams, IPritaTixCallback callback) {
		mService.levelUpReport(jsonParams, callback);
	}

	/**
	 * Lifecycle calls pass a null callback; BaseService's defaults only log the call name, so a
	 * channel that does not override them does nothing more.
	 */
	public void onResume() {
		mService.onResume(null);
	}

	public void onStart() {
		mService.onStart(null);
	}

	public void onStop() {
		mService.onStop(null);
	}

	public void onPause() {
		mService.onPause(null);
	}

	public void onDestroy() {
		mService.onDestroy(null);
	}

	public void onNewIntent(Intent intent) {
		// The channel service sees the intent before the plugins do; onActivityResult keeps the
		// same order.
		mService.onNewIntent(intent);
		PlugManager.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mService.onActivityResult(requestCode, resultCode, data);
		PlugManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
