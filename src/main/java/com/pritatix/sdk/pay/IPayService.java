package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * Implementations are created by reflection in PayServiceFactory, so each needs a public
 * constructor taking a single Context.
 */
public interface IPayService {
	/**
	 * 支付接口
	 * @param activity 当前界面
	 * @param payBean 支付参数
	 */
	void pay(Activity activity, PayBean payBean);
	
	/**
	 * 某些支付需要重写
	 */
	String onActivityResult(int requestCode, int resultCode, Intent data);
}
