/*
 * Result bean for login, logout and quit. It has only setters, so its fields are read out only
 * through the inherited objToStr, whose JSON also includes url from HttpBean. Fields left unset
 * are null and are dropped from Gson's default output.
 */
package com.pritatix.sdk.bean;

/**
 * 返回给游戏的登录、注销及退出结果
 */
public class LoginBackBean extends HttpBean {
	private String userId;		/** 用户id */
	private String channelNo;	/** 渠道编号 */
	private String game;		/** 游戏编码 */
	private String userName;	/** 用户名 */
	private String status;		/** 状态 */
	private String memo;		/** 结果信息 */
	private String statusCode;	/** 状态码 */
	private String bind;		/** 是否绑定 */
	private String token;		/** 登录凭证 */
	private String adult;		/** 是否成年 */
	/**
	 * Seconds, unlike the millisecond registTime in HttpReturnBean and UserBean.
	 */
	private String registTime;	/** 注册时间（秒） */
	private String isGuest;		/** 是否游客 */

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}

	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}
}
