/*
 * The constructor looks each key up with getValue; a null input, or a key that isn't found, leaves
 * that field null.
 */
package com.pritatix.sdk.pay.alipay;

/**
 * 支付宝支付结果，解析 resultStatus={...};memo={...};result={...}
 */
public class Result {

	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={value} 中的 value，value 到下一个 "};" 或最后一个 "}" 为止
	 */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		// The match is anchored at the start or just after a ";". For example, in
		// "resultStatus={9000};memo={};result={ok}", memo matches ";memo={" at 19, so start
		// becomes 26 and the end is also 26, giving "". Result finds no later "};" and stops at
		// the last "}", giving "ok".
		int start = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		if (start > 0) {
			start++;
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		if (end < start) {
			return null;
		}
		return rawResult.substring(start, end);
	}
}
