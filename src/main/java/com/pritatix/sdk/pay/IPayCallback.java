/*
 * Reports a payment's outcome: success, or failure with a message.
 */
package com.pritatix.sdk.pay;

/**
 * 支付结果回调
 */
public interface IPayCallback {
	void success();

	void fail(String errMsg);
}
