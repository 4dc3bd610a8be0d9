/*
 * Holds the pay way names as one comma-joined text, the default order paths that sureOrder appends
 * to the configured pay URL, and a page name.
 */
package com.pritatix.sdk.pay;

public class PayConstant {
	
	public static final String PAY_WAYS = "wechatpay,alipay,unionpay";
	
	public static final String PRITATIX_PAY_WECHAT = "/terrace/phone_charge!createWechatChargeNoV2.action";
	public static final String PRITATIX_PAY_ALIPAY = "/terrace/phone_charge!createAlipayChargeNo.action";
	public static final String PRITATIX_PAY_UNION = "/terrace/phone_charge!createUnionChargeNoV2.action";
	
	public static final String PAGE_URL_PAY = "Recharge.html";
}
