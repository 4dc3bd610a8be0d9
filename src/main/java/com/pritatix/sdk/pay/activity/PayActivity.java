/*
 * Shows the payment web page in a WebView and later swaps it for a local result page. onCreate
 * picks an orientation from the display size, binds views by resource name, then initWebView loads
 * the account site's pay page with a PayObject bridge exposed to scripts as "jsObject". Channel
 * results come back through onActivityResult, which passes them to the shared pay instance. A
 * non-null status makes showPayResultPage register a PayResultObject under the same bridge name
 * and load a bundled success or fail page. The back key reports a cancel before the default
 * handling runs.
 */
package com.pritatix.sdk.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pritatix.sdk.activity.SDKActivity;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.pay.PayConstant;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.object.PayObject;
import com.pritatix.sdk.pay.object.PayResultObject;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Locale;

public class PayActivity extends Activity {
	/** 加载提示 */
	private LinearLayout loading_tip;
	/** 网页显示 */
	private WebView mWebView;
	/** 屏幕方向 */
	private int mScreenOrientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		// 设置屏幕方向
		if (point.x < point.y) {
			// A 1080 by 1920 display gives portrait; a square or wider display falls to landscape
			// in the else branch.
			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}

		Resources resources = getResources();
		// Layout and view ids are looked up by name at runtime, so the app's resources must
		// contain layout activity_pay with ids loading_tip and webview.
		int resId = resources.getIdentifier("activity_pay", "layout",
				getPackageName());
		setContentView(resId);

		int loadingTipId = resources.getIdentifier("loading_tip", "id",
				getPackageName());
		int webviewId = resources.getIdentifier("webview", "id",
				getPackageName());
		loading_tip = (LinearLayout) findViewById(loadingTipId);
		mWebView = (WebView) findViewById(webviewId);

		// Runs only after both views are assigned, because the WebView callbacks and settings use
		// them.
		initWebView();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);

		// Every callback below hides the loading tip, so it disappears on the first finish, error
		// or redirect.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loading_tip.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A load error toasts and closes the activity, unlike the SSL case below, which
				// stays open.
				loading_tip.setVisibility(View.GONE);
				Toast.makeText(PayActivity.this,
						ResUtil.getString(PayActivity.this, "lt_load_page_fail_msg"),
						Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				loading_tip.setVisibility(View.GONE);
				// cancel stops the load on any certificate error instead of proceeding.
				handler.cancel();
				Toast.makeText(PayActivity.this,
						ResUtil.getString(PayActivity.this, "lt_analyze_page_fail_msg"),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loading_tip.setVisibility(View.GONE);
				// 支付页所在站点以外的链接交给浏览器，别的站点拿不到支付接口 jsObject
				if (!SDKActivity.openOutside(PayActivity.this, SdkConfigUtil.getSdkConfig().getAccountUrl(), url)) {
					// Returning true below means the WebView never navigates by itself; same-site
					// links are loaded here explicitly.
					view.loadUrl(url);
				}
				// 上面的代码是当拦截到url跳转时 针对该url做的操作。
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Page console output goes to the SDK debug log with the common tag.
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "mWebView WebChromeClient"+consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}
		});

		this.setFinishOnTouchOutside(false);

		String url = "";

		if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			url += PayConstant.PAGE_URL_PAY;
			url = "/mobile/V4_0_0/" + url;
		} else {
			url += PayConstant.PAGE_URL_PAY;
			url = "/mobile/V4_0_0/" + url;
		}

		// The final address is the configured account URL, then "/mobile/V4_0_0/", then
		// PAGE_URL_PAY.
		url = SdkConfigUtil.getSdkConfig().getAccountUrl() + url;

		// Registered before loadUrl so the page's scripts can find jsObject on this first load.
		mWebView.addJavascriptInterface(new PayObject(this), "jsObject");

		mWebView.loadUrl(url);
	}

	public WebView getWebView() {
		return mWebView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The shared pay instance decides the status; null means there is nothing to show.
		String resultStatus = PritatixPay.getInstance().onActivityResult(requestCode, resultCode, data);
		if(resultStatus != null) {
			boolean isPaySuccess = false;
			String payResultMsg = resultStatus;
			// Only the exact string "success" counts as paid; any other status is shown unchanged
			// as the failure message.
			if ("success".equals(payResultMsg)) {
				isPaySuccess = true;
				payResultMsg = ResUtil.getString(this, "lt_pay_success_msg");
			}

			showPayResultPage(isPaySuccess, payResultMsg);
		}
	}

	public void showPayResultPage(boolean isPaySuccess, String msg) {
		ProgressUtil.dismissPayTip();

		// Re-registering under "jsObject" replaces the pay bridge for the page that loads next.
		mWebView.addJavascriptInterface(new PayResultObject(PayActivity.this, isPaySuccess, msg),
				"jsObject");

		String url;
		if (isPaySuccess) {
			url = "file:///android_asset/html/subresult_success.html";
		} else {
			url = "file:///android_asset/html/subresult_fail.html";
		}
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Each back press reports a cancel, and the call below still runs, so default back
			// handling also applies.
			PritatixPay.getInstance().payFailNotify(ResUtil.getString(this, "lt_pay_cancel_msg"));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The saved language from "preConfig" is reapplied after each configuration change; an
		// empty value leaves the locale as it is.
		String language = PreferencesUtil.getPreferences(this, "preConfig", "language");
		if (!TextUtils.isEmpty(language)) {
			Locale locale = new Locale(language);
			PhoneUtil.setLanguage(this, locale);
		}
	}

	@Override
	public void onDestroy() {
		if (mWebView != null) {
			// The WebView is destroyed before super.onDestroy so its resources are released while
			// the activity is still alive.
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
