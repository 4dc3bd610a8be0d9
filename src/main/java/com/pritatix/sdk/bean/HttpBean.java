/*
 * Base for request beans that carry the target URL; objToStr serialises every field of the runtime
 * subclass, url included, to JSON with Gson.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 请求参数基类：子类的 toString() 即为提交的表单内容
 */
public class HttpBean {

	protected String url;		/** 请求地址 */

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHttpUrl() {
		return url;
	}

	/**
	 * 转换为JSON字符串
	 */
	public String objToStr() {
		return new Gson().toJson(this);
	}
}
