/*
 * Carries the two identifiers for a WeChat payment query; the setters fill them, and toString
 * turns them into a form body.
 */
package com.pritatix.sdk.pay.wechatpay;

import com.pritatix.sdk.bean.HttpBean;

/**
 * 微信支付结果查询参数
 */
public class WechatPayBean extends HttpBean {
	private String channelNo;	/** 渠道编号 */
	private String pritatixNo;	/** 订单号 */

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}

	@Override
	public String toString() {
		// Values are joined without encoding, and a null field becomes the text "null".
		return "pritatixNo=" + pritatixNo + "&channelNo=" + channelNo;
	}
}
