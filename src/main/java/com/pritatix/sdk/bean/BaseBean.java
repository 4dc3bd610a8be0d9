/*
 * Generic server reply with status, message and type; it has getters only, so nothing in this
 * class sets the fields.
 */
package com.pritatix.sdk.bean;

/**
 * 服务器返回的通用报文
 */
public class BaseBean {
	private String status;		/** 结果状态 */
	private String message;		/** 结果信息，成功时为数据报文 */
	private String type;		/** 结果类型或错误码 */

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}
}
