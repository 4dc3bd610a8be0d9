/*
 * Creates one IPayService per pay way name and caches it. The class is found by reflection from a
 * name built out of the way, e.g. wechatpay gives com.pritatix.sdk.pay.wechatpay.WechatpayService.
 * That class needs a public constructor that takes a Context.
 */
package com.pritatix.sdk.pay;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PayServiceFactory {
	
	private Map<String, IPayService> gPayServiceMap;

	private static PayServiceFactory gInstance;

	synchronized public static PayServiceFactory getInstance() {
		if (gInstance == null) {
			gInstance = new PayServiceFactory();
		}
		return gInstance;
	}

	private PayServiceFactory() {
		gPayServiceMap = new HashMap<String, IPayService>();
	}
	
	/**
	 * payWay must be non-empty, because the substring calls run outside the try. Any failure to
	 * find, build or cast the class returns null.
	 */
	public IPayService getPayService(Context context, String payWay) {
		IPayService payService = gPayServiceMap.get(payWay);
		if(payService == null) {
			// 按支付方式拼出实现类名，如 com.pritatix.sdk.pay.alipay.AlipayService
			String sub = payWay.substring(0, 1).toUpperCase() + payWay.substring(1);
			String className = "com.pritatix.sdk.pay." + payWay.toLowerCase() + "." + sub + "Service";
			try {
				Class clazz = Class.forName(className);
				Constructor constructor = clazz.getConstructor(Context.class);
				payService = (IPayService) constructor.newInstance(context);
				
				// Only services that were built are cached, so a way that failed is tried again on
				// each call.
				gPayServiceMap.put(payWay, payService);
	        } catch (Exception e) {
	            payService = null;
	        }
		}
		return payService;
	}
}
