/*
 * Base for the objects SDKActivity exposes to pages as jsObject; its (Activity, WebView, UserBean)
 * constructor is the one SDKActivity invokes by reflection.
 */
package com.pritatix.sdk.object;

import android.app.Activity;
import android.webkit.WebView;

import com.pritatix.sdk.bean.UserBean;

/**
 * SDK页面JS对象的基类
 */
public class BaseObject {
	protected Activity activity;
	protected WebView webView;
	protected UserBean userBean;

	public BaseObject(Activity activity, WebView webView, UserBean userBean) {
		this.activity = activity;
		this.webView = webView;
		this.userBean = userBean;
	}
}
