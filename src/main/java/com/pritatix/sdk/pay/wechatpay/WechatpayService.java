package com.pritatix.sdk.pay.wechatpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pritatix.sdk.pay.IPayService;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.PayBean;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class WechatpayService implements IPayService {
	public static final String QUERY_WECHAT_PAY_RESULT = "/terrace/phone_charge!searchResultByPritatixNo.action";
	
	private String mPritatixNo;
	private String mChannelNo;
	Activity mActivity;

	/**
	 * The context is ignored; strings and dialogs use the activity passed to pay instead.
	 */
	public WechatpayService(Context context) {
	}

	@Override
	public void pay(final Activity activity, final PayBean paybean) {
		mPritatixNo = paybean.getLeitingno();
		mChannelNo = paybean.getChannelNo();
		mActivity = activity;

		activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> extraHeaders = new HashMap<>();
					extraHeaders.put("Referer", "http://pay.example/");

					// This cast means pay only works when the activity is a PayActivity; any other
					// type throws ClassCastException.
					WebView webview = ((PayActivity) mActivity).getWebView();
					webview.clearCache(true);
					// The WeChat page is another site, so it gets no pay jsObject.
					webview.removeJavascriptInterface("jsObject");
					webview.loadUrl(paybean.getMweb_url(), extraHeaders);
					webview.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							boolean bRet = false;
							if (url.startsWith("weixin://wap/pay?")) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								activity.startActivityForResult(intent, 0);

								bRet = true;
							} else {
								bRet = super.shouldOverrideUrlLoading(view, url);
							}

							return bRet;
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);

							// Closes the page-load tip that pay shows, as soon as a page finishes
							// loading.
							ProgressUtil.dismissWechatPayTip();
						}

						@Override
						public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
							super.onReceivedError(view, errorCode, description, failingUrl);
						}
					});

					ProgressUtil.dismissPayTip();
					// Swaps the general pay tip for one that onPageFinished dismisses. Cancelling
					// it cancels the payment, which closes the activity.
					ProgressUtil.showWechatPayTip(mActivity,
							ResUtil.getString(mActivity, "lt_wait_page_load_msg"),
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {
									PritatixPay.getInstance().payFailNotify(ResUtil.getString(mActivity, "lt_pay_cancel_msg"));
									Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_cancel_msg"), Toast.LENGTH_SHORT).show();
								}
							});
				}
		});
	}

	@Override
	public String onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code, result code and intent are ignored; the outcome is always decided by
		// querying the server.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WechatPayBean wechatPayBean = new WechatPayBean();
				wechatPayBean.setUrl(SdkConfigUtil.getSdkConfig().getPayUrl() + QUERY_WECHAT_PAY_RESULT);
				wechatPayBean.setChannelNo(mChannelNo);
				wechatPayBean.setPritatixNo(mPritatixNo);

				// The query string is whatever WechatPayBean.toString builds from the URL, channel
				// number and order number set just above.
				String urlPath = wechatPayBean.getUrl() + "?" + wechatPayBean.toString();
				String result = HttpUtil.httpGet(urlPath, 5000);
				// Only the exact body "success" counts. Anything else, including an empty reply,
				// gets one retry after 3 seconds, so a slow confirmation has about 3 s plus two 5
				// s timeouts to arrive.
				if (TextUtils.isEmpty(result) || !"success".equals(result)) {
					SystemClock.sleep(3 * 1000);
					result = HttpUtil.httpGet(urlPath, 5000);
				}

				ProgressUtil.dismiss();
				if (TextUtils.isEmpty(result) || !"success".equals(result)) {
					PritatixPay.getInstance().showPayResult(false,
							ResUtil.getString(mActivity, "lt_pay_query_fail_msg"));
				} else {
					PritatixPay.getInstance().showPayResult(true,
							ResUtil.getString(mActivity, "lt_pay_success_msg"));
				}
			}
		}).start();
		// Shown on the calling thread right after the worker starts; the worker dismisses it once
		// the query ends.
		ProgressUtil.showTip(mActivity, ResUtil.getString(mActivity, "lt_wait_pay_result_msg"));

		// Null is returned because the result is delivered later through showPayResult, not
		// through the return value.
		return null;
	}
}
