/*
 * Page object for the activation page; it adds nothing to BaseObject and keeps the constructor
 * that SDKActivity looks up by reflection.
 */
package com.pritatix.sdk.object;

import android.app.Activity;
import android.webkit.WebView;

import com.pritatix.sdk.bean.UserBean;

/**
 * 激活码页面的JS对象
 */
public class ActivateObject extends BaseObject {

	public ActivateObject(Activity activity, WebView webView, UserBean userBean) {
		super(activity, webView, userBean);
	}
}
