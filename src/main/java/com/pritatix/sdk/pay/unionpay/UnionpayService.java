/*
 * Starts a UnionPay payment for an order number and turns the returned intent into a message. pay
 * launches the UnionPay helper on the UI thread, and onActivityResult reads its "pay_result"
 * extra.
 */
package com.pritatix.sdk.pay.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.pay.IPayService;
import com.pritatix.sdk.pay.PayBean;
import com.pritatix.sdk.util.ResUtil;
import com.unionpay.UPPayAssistEx;

public class UnionpayService implements IPayService {
	public static final String TEST_MODE = "01"; 
	public static final String PAY_MODE = "00"; 
	
	private Context mContext;
	
	public UnionpayService(Context context) {
		mContext = context;
	}

	@Override
	public void pay(final Activity activity, final PayBean paybean) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Mode "00" is passed, and the bean's pay number is the only order detail handed
				// to the helper.
				UPPayAssistEx.startPay(activity, null, null, paybean.getPayno(), PAY_MODE);
			}
		});
	}

	@Override
	public String onActivityResult(int requestCode, int resultCode, Intent data) {
		String errMsg = null;
		// Null means there is no result to report, either because there is no intent or because it
		// has no pay_result extra. Otherwise the method returns "success" or a localized cancel or
		// failure text, matched case-insensitively.
		if (data == null) {
			return errMsg;
		}

		String str = data.getExtras().getString("pay_result");
		if (str == null) {
			return errMsg;
		}
		if (str.equalsIgnoreCase("success")) {
			errMsg = "success";
		} else if (str.equalsIgnoreCase("cancel")) {
			errMsg = ResUtil.getString(mContext, "lt_pay_cancel_msg");
		} else {
			errMsg = ResUtil.getString(mContext, "lt_pay_fail_msg");
		}

		return errMsg;
	}

}
