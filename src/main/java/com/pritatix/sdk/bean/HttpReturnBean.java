/*
 * User data returned by the account server, read through getters only, plus a static helper that
 * maps a status code to a message. The helper resolves string resources through
 * ToolUtil.currentActivity, so that must be set before it runs.
 */
package com.pritatix.sdk.bean;

import android.text.TextUtils;

import com.pritatix.sdk.util.ResUtil;
import com.privirix.sdk.Toolkit.ToolUtil;

/**
 * 帐号服务器返回的用户数据
 */
public class HttpReturnBean {
	private String status;		/** 结果状态 */
	private String cookie;		/** 登录凭证 */
	private String warnEndDate;	/** 密码泄露提醒截止日期 */
	private String realNameAuth;	/** 实名认证状态 */
	/**
	 * Held in milliseconds, while LoginBackBean.registTime holds seconds; copying it across needs
	 * division by 1000, e.g. 1500000000000 becomes 1500000000.
	 */
	private String registTime;	/** 注册时间（毫秒） */
	private String adult;		/** 是否成年 */
	private String sid;			/** 用户id */
	private String bind;		/** 是否绑定 */
	private String username;	/** 用户名 */
	private String isFast;		/** 是否快速注册用户 */
	private String userpwd;		/** 密码 */
	private String bindPhone;	/** 绑定的手机 */

	/**
	 * 状态码对应的提示信息（字符串资源 lt_状态码），没有时为登录失败提示
	 */
	public static String getReturnMessage(String status) {
		// For status "1002" the resource looked up is lt_1002; a missing or empty result falls
		// back to lt_login_fail_msg.
		String msg = ResUtil.getString(ToolUtil.currentActivity, "lt_" + status);
		if (TextUtils.isEmpty(msg)) {
			msg = ResUtil.getString(ToolUtil.currentActivity, "lt_login_fail_msg");
		}
		return msg;
	}

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public String getWarnEndDate() {
		return warnEndDate;
	}

	public String getRealNameAuth() {
		return realNameAuth;
	}

	public String getRegistTime() {
		return registTime;
	}

	public String getAdult() {
		return adult;
	}

	public String getSid() {
		return sid;
	}

	public String getBind() {
		return bind;
	}

	public String getUsername() {
		return username;
	}

	public String getIsFast() {
		return isFast;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public String getBindPhone() {
		return bindPhone;
	}
}
