/*
 * Payment result for the game, setter-only; like LoginBackBean, its content is read out through
 * the inherited objToStr JSON, where status is the string "1" or "2".
 */
package com.pritatix.sdk.bean;

/**
 * 返回给游戏的支付结果
 */
public class PayBackBean extends HttpBean {
	private String status;		/** 1 成功，2 失败 */
	private String pritatixNo;	/** 订单号 */
	private String money;		/** 金额 */
	private String resultMsg;	/** 结果信息 */

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
