/*
 * Holds page file names for the account screens, a help path, and the server action paths for
 * login, fast registration and login checking. PritatixSdkUser joins the three action paths onto
 * the configured login base URL.
 */
package com.pritatix.sdk.channel.pritatix;

public class PritatixConstant {

	/**
	 * Most of these page names are static but not final, so any code can reassign them at runtime.
	 * Only the real-name page, the helper path and the three action paths below are fixed.
	 */
	public static String PAGE_URL_HOME = "home.html";
	public static String PAGE_URL_LOGIN = "login.html";
	public static String PAGE_URL_REGISTER = "register.html";
	public static String PAGE_URL_SECURITY = "security.html";
	public static String PAGE_URL_SUREPAY = "surepay.html";
        public static String PAGE_URL_ACCOUNT_CENTER = "account_center_change.html";
        public static String PAGE_URL_ACCOUNT_CENTER_TEMP = "account_center.html";
	public static String PAGE_URL_FORGETPWD = "forgetpwd.html";
        public static String PAGE_URL_CHANGEPWD = "change_password.html";
        public static String PAGE_URL_FINDPWD = "Retrieve_password.html";
	public static String PAGE_URL_FINDPWD_PHONE = "findpwd_phone.html";
	public static String PAGE_URL_RESETPWD = "resetpwd.html";
	public static String PAGE_URL_BINDPHONE ="bind_phone.html";
	public static String PAGE_URL_SECURITY_WAY = "security_way.html";
	public static String PAGE_URL_SUCCESS = "subresult_success.html";
	public static String PAGE_URL_FAIL = "subresult_fail.html";
	public static String PAGE_URL_BIND_ACCOUNT_1 = "bind_account.html";
	public static String PAGE_URL_BIND_ACCOUNT_2 = "bind_account2.html";
    public static String PAGE_URL_UPGRADE_PHONE = "upgrade.html";
    public static final String PAGE_URL_REALNAME_AUTH = "realname_auth.html";
   public static String PAGE_URL_ACTIVATION = "Activation_code.html";

    public static String PAGE_URL_PROTOCOL = "protocol.html";
    public static String FIND_GM = "http://bbs.sdkvendor.example/forum-129-1.html";

    /**
     * Unlike the page file names above, this begins with a slash, so it is a path to be joined
     * onto a base address.
     */
    public static final String PAGE_URL_HELPER = "/sdk/game_problem.do";


	//登陆
	public final static String PRITATIX_LOGIN = "/login/mobile!mobileLoginV3.action";
	//快速注册
	public final static String PRITATIX_FAST_REGISTER = "/login/mobile!fastRegisterV2.action";
        //校验登录
        public final static String PRITATIX_CHECKLOGIN = "/login/mobile!mobileCheckLoginV3.action";
}
