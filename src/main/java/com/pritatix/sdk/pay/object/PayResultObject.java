/*
 * Holds one payment outcome for a web page's JavaScript. The page reads the message, and close()
 * reports either success or the failure message through PritatixPay's shared instance.
 */
package com.pritatix.sdk.pay.object;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.pritatix.sdk.pay.PritatixPay;

/**
 * 支付结果页的JS对象：页面显示结果信息，关闭时把结果交给 PritatixPay
 */
public class PayResultObject {
	private boolean mSuccess;
	private String mMessage;

	public PayResultObject(Activity activity, boolean success, String message) {
		mSuccess = success;
		mMessage = message;
	}

	@JavascriptInterface
	public String getMessage() {
		return mMessage;
	}

	@JavascriptInterface
	public void close() {
		if (mSuccess) {
			PritatixPay.getInstance().paySuccessNotify();
		} else {
			PritatixPay.getInstance().payFailNotify(mMessage);
		}
	}
}
