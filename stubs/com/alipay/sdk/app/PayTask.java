/* Stand-in for the Alipay SDK's PayTask (billing service that can't be had here): it records the
 * order it is given and answers "unpaid", unless a test's own call set the next result. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static volatile String lastOrder;
	private static String sNextStatus;

	public PayTask(Activity activity) {
	}

	public static synchronized void setNextResult(String resultStatus) {
		sNextStatus = resultStatus;
	}

	public String pay(String orderInfo, boolean showLoading) {
		lastOrder = orderInfo;
		String status;
		synchronized (PayTask.class) {
			status = sNextStatus;
			sNextStatus = null;
		}
		if (status == null) {
			return "resultStatus={6001};memo={unpaid};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}
}
