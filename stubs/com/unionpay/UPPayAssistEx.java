/* Stand-in for the UnionPay SDK's UPPayAssistEx (billing service that can't be had here): startPay
 * only records the order; the pay result reaches the app as the activity result a test delivers. */
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
	public static volatile String lastTn;
	public static volatile String lastMode;

	public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		lastTn = tn;
		lastMode = mode;
	}
}
