/*
 * Full-screen WebView page for SDK screens. start packs the object class name, page URL, user JSON
 * and page type into the intent, and onCreate reads them back. onCreate enables JavaScript and
 * routes navigations through openOutside against the starting URL. It then instantiates the named
 * class by reflection and exposes it to the page as jsObject before loading the URL. The type
 * extra affects only back-key handling.
 */
package com.pritatix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.util.BaseUtil;

/**
 * SDK网页：加载页面，并把 objectName 指定的JS对象以 "jsObject" 注入页面
 */
public class SDKActivity extends Activity {
	public static final String EXTRA_OBJECT = "objectName";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_USER = "user";
	public static final String EXTRA_TYPE = "type";

	private WebView mWebView;
	private String mType;

	public static void start(Activity activity, String objectName, String url, String userJson, String type) {
		Intent intent = new Intent(activity, SDKActivity.class);
		intent.putExtra(EXTRA_OBJECT, objectName);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_USER, userJson);
		intent.putExtra(EXTRA_TYPE, type);
		activity.startActivity(intent);
	}

	/**
	 * 不在 home 所在站点的链接交给系统浏览器打开，免得别的站点的页面拿到 jsObject
	 *
	 * @return 是否已交给浏览器（页面内不再加载）
	 */
	public static boolean openOutside(Activity activity, String home, String url) {
		// Hosts are compared exactly: with home on host a, a url on host a stays in the page
		// (false), while a url on host b opens the system browser (true).
		if (Uri.parse(home).getHost().equals(Uri.parse(url).getHost())) {
			return false;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openOutside(SDKActivity.this, getIntent().getStringExtra(EXTRA_URL), url);
			}
		});

		Intent intent = getIntent();
		mType = intent.getStringExtra(EXTRA_TYPE);
		String objectName = intent.getStringExtra(EXTRA_OBJECT);
		// 不带包名的类名（如 "BaseObject"）在 BaseObject 所在包中查找
		if (objectName.indexOf('.') < 0) {
			// For example, "ActivateObject" becomes com.pritatix.sdk.object.ActivateObject; names
			// that already contain a dot are used unchanged.
			objectName = BaseObject.class.getPackage().getName() + "." + objectName;
		}
		try {
			UserBean userBean = new Gson().fromJson(intent.getStringExtra(EXTRA_USER), UserBean.class);
			// The class needs a public constructor taking Activity, WebView and UserBean, as
			// BaseObject declares; the user JSON becomes that UserBean.
			Object jsObject = Class.forName(objectName)
					.getConstructor(Activity.class, WebView.class, UserBean.class)
					.newInstance(this, mWebView, userBean);
			mWebView.addJavascriptInterface(jsObject, "jsObject");
		} catch (Exception e) {
			// On any failure the page still loads, only without jsObject.
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "页面对象创建失败：" + objectName);
		}
		mWebView.loadUrl(intent.getStringExtra(EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		// 客服页面可在页面内后退
		if ("helper".equals(mType) && mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
