/*
 * Carries the data for one payment order. PritatixPay.sureOrder builds it with Gson from the
 * message text of the server's order reply, so JSON keys have to match these field names, such as
 * mweb_url or prepay_id. sureOrder then overwrites money, gameName, gameArea and channelNo from
 * its own request map and hands the object to the chosen IPayService.pay. toString turns a fixed
 * set of the fields into key=value text joined by &.
 */
package com.pritatix.sdk.pay;

import com.pritatix.sdk.bean.HttpBean;

public class PayBean extends HttpBean {
	
	/**
	 * The first eight fields start as empty strings and gameArea starts as a fixed text. Gson
	 * builds the object through the implicit no-argument constructor, so a key missing from the
	 * JSON keeps that default.
	 */
	private String game = "";		/** 游戏名称拼音 */
	private String gameName = "";	/** 游戏名称 */
	private String money = "";		/** 支付金额 */
	private String payway = "";		/** 支付方式 */
	private String paywayName = "";	/** 支付方式名称 */
	private String sid = "";		/** 用户id */
	private String payno = "";		/** 支付编号 */
	private String leitingno = "";	/** 雷霆订单号 */
	private String gameArea = "测试区组1";	/** 游戏区组 */
	/**
	 * From here on, fields have no initial value and stay null unless they are set or present in
	 * the JSON. toString writes such a null as the text null.
	 */
	private String notifyUrl;		/** CP方提供的异步通知URL */
	private String gameOrderNo;		/** CP订单号 */
	private String extInfo;			/** 扩展字段 */
	private String mweb_url;		/** 微信H5支付用于打开的支付页面地址 */
	private String unionVersion;	/** 银联版本号 */
	private String channelNo;		/** 渠道编号 */
	private String roleName;		/** 角色名称 */
	private String appid;			/** 公众账号ID */
	private String mch_id;			/** 商户号 */
	private String nonce_str;		/** 随机字符串 */
	private String sign;			/** 签名 */
	private String prepay_id;		/** 预支付交易回话标识 */
	private String timestamp;		/** 时间戳 */
	private String apkSign;			/** 包签名 */
	private String apkSize;			/** 包大小 */
	private String imei;			/** imei终端码 */
	
	/**
	 * Returns the url field, which is not declared in this class and so comes from HttpBean.
	 */
	@Override
	public String getHttpUrl(){
		return url;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPayno() {
		return payno;
	}

	public void setPayno(String payno) {
		this.payno = payno;
	}

	public String getGameArea() {
		return gameArea;
	}

	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}

	public String getPayway() {
		return payway;
	}

	/**
	 * The value set here is written by toString under the key chargeChannel, not payway. sureOrder
	 * uses the same key name in its request map.
	 */
	public void setPayway(String payway) {
		this.payway = payway;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getPaywayName() {
		return paywayName;
	}

	public void setPaywayName(String paywayName) {
		this.paywayName = paywayName;
	}

	public String getLeitingno() {
		return leitingno;
	}

	public void setLeitingno(String leitingno) {
		this.leitingno = leitingno;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getGameOrderNo() {
		return gameOrderNo;
	}

	public void setGameOrderNo(String gameOrderNo) {
		this.gameOrderNo = gameOrderNo;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getMweb_url() {
		return mweb_url;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}

	public String getUnionVersion() {
		return unionVersion;
	}

	public void setUnionVersion(String unionVersion) {
		this.unionVersion = unionVersion;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getApkSign() {
		return apkSign;
	}

	public void setApkSign(String apkSign) {
		this.apkSign = apkSign;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * The order of the pairs is fixed by this chain. appid, mch_id, nonce_str, sign, prepay_id and
	 * timestamp are left out. Values are joined as they are, with no URL encoding. Example: with
	 * game "ab", money "6" and every other field at its default, the text starts
	 * game=ab&gameName=&channelNo=null&money=6&chargeChannel=&...
	 */
	@Override
	public String toString() {
		return "game=" + game
				+ "&gameName=" + gameName
				+ "&channelNo=" + channelNo
				+ "&money=" + money
				+ "&chargeChannel=" + payway
				+ "&paywayName=" + paywayName
				+ "&sid=" + sid
				+ "&payno=" + payno
				+ "&leitingno=" + leitingno
				+ "&gameArea=" + gameArea
				+ "&notifyUrl=" + notifyUrl
				+ "&gameOrderNo=" + gameOrderNo
				+ "&extInfo=" + extInfo
				+ "&mweb_url=" + mweb_url
				+ "&unionVersion=" + unionVersion
				+ "&roleName=" + roleName
				+ "&apkSign=" + apkSign
				+ "&apkSize=" + apkSize
				+ "&imei=" + imei;
	}
}
