package com.pritatix.sdk.util;

/**
 * 生成与服务器约定的 DES 加密 cookie
 */
public class CookieUtil {

	private static final String PAY_COOKIE_KEY = "pritatix";

	/**
	 * 加密信息
	 * 
	 * @param msg 明文
	 * @param key 密钥
	 * @return 密文，失败时为 ""
	 */
	public static String encryptMsg(String msg, String key) {
		try {
			return new DESPlus(key).encrypt(msg);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 登录 cookie：sid|当前时间
	 * 
	 * @param sid
	 * @param key 密钥
	 * @return 密文，失败时为 ""
	 */
	public static String encryptMobileCookie(String sid, String key) {
		return encryptMsg(sid + "|" + System.currentTimeMillis(), key);
	}

	/**
	 * 验证码 cookie：code|当前时间
	 * 
	 * @param code
	 * @param key 密钥
	 * @return 密文，失败时为 ""
	 */
	public static String encryptMobileCodeCookie(String code, String key) {
		return encryptMsg(code + "|" + System.currentTimeMillis(), key);
	}

	/**
	 * 充值 cookie：sid|game|money|当前时间
	 * 
	 * @param sid
	 * @param game 游戏编码
	 * @param money 金额
	 * @return 密文，失败时为 ""
	 */
	public static String createPayCookie(String sid, String game, String money) {
		return encryptMsg(sid + "|" + game + "|" + money + "|" + System.currentTimeMillis(), PAY_COOKIE_KEY);
	}
}
