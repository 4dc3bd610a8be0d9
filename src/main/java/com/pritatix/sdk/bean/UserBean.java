/*
 * Account record used in three forms: as the form body sent to the account server through
 * toString, as JSON through Gson when PritatixUserManager stores the history list or objToStr
 * feeds SDKActivity, and as a plain getter/setter holder. toString sends only nine fields, each
 * URL-encoded: username, userpwd, sid, game, channelNo, needActivate, cookie, serial and key. The
 * other fields, such as pwd, phone or the status flags, travel only in the JSON form.
 */
package com.pritatix.sdk.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用户信息，toString() 为提交给帐号服务器的表单
 */
public class UserBean extends HttpBean {
	private String username;	/** 用户名 */
	private String userpwd;		/** 密码（DES 密文，自动登录请求时为明文） */
	private String pwd;		/** 保存的密码密文 */
	private String sid;		/** 用户id */
	private String game;		/** 游戏编码 */
	private String channelNo;	/** 渠道编号 */
	private String needActivate;	/** 是否需要激活 */
	private String cookie;		/** 登录凭证 */
	private String serial;		/** 硬件序列号 */
	private String key;		/** 登录校验串 */
	private String warnEndDate;	/** 密码泄露提醒截止日期 */
	private String realNameAuth;	/** 实名认证状态 */
	private String registTime;	/** 注册时间（毫秒） */
	private String adult;		/** 是否成年 */
	private String bind;		/** 是否绑定 */
	private String isFast;		/** 是否快速注册用户 */
	private String status;		/** 登录状态 */
	private String phone;		/** 绑定的手机号 */
	private String phoneBind;	/** 是否绑定手机 */

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getNeedActivate() {
		return needActivate;
	}

	public void setNeedActivate(String needActivate) {
		this.needActivate = needActivate;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getWarnEndDate() {
		return warnEndDate;
	}

	public void setWarnEndDate(String warnEndDate) {
		this.warnEndDate = warnEndDate;
	}

	public String getRealNameAuth() {
		return realNameAuth;
	}

	public void setRealNameAuth(String realNameAuth) {
		this.realNameAuth = realNameAuth;
	}

	public String getRegistTime() {
		return registTime;
	}

	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}

	public String getAdult() {
		return adult;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getIsFast() {
		return isFast;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneBind() {
		return phoneBind;
	}

	public void setPhoneBind(String phoneBind) {
		this.phoneBind = phoneBind;
	}

	@Override
	public String toString() {
		// Fields go out in a fixed order. A null field passes through String.valueOf and is sent
		// as the text "null", not left out. For example, username "a b&c" with every other field
		// null gives username=a+b%26c&userpwd=null&sid=null and so on.
		return "username=" + encode(username)
				+ "&userpwd=" + encode(userpwd)
				+ "&sid=" + encode(sid)
				+ "&game=" + encode(game)
				+ "&channelNo=" + encode(channelNo)
				+ "&needActivate=" + encode(needActivate)
				+ "&cookie=" + encode(cookie)
				+ "&serial=" + encode(serial)
				+ "&key=" + encode(key);
	}

	/** 表单值按 UTF-8 编码，免得 & + % = 和空格改动表单 */
	private static String encode(String value) {
		try {
			// URLEncoder turns a space into + and escapes &, =, + and % as %26, %3D, %2B and %25,
			// so a value cannot split the form or add a field to it.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
}
