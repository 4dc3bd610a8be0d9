package com.pritatix.sdk.util;

/**
 * 公共常量
 */
public class BaseConstantUtil {
	//服务器返回成功状态
	public static final String HTTP_RESULT_SUC = "1";
	//Intent 中结果数据的键
	public static final String RESULT = "result";
	//不返回游戏的界面结果码
	public static final int REQUEST_CODE_NO_BACK = 10000;
	//人民币币种
	public static final String MONEY_CNY = "CNY";
}
