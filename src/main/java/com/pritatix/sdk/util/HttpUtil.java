package com.pritatix.sdk.util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求工具
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/**
	 * 以表单方式 POST 请求，并用 Gson 把返回的 JSON 解析为 clazz
	 * 
	 * @param clazz 返回数据的类型
	 * @param url 请求地址
	 * @param body 表单内容 k=v&amp;k=v，原样发送
	 * @param timeoutMs 连接及读取超时（毫秒）
	 * @return 解析结果，任何失败时为 null
	 */
	public static <T> T httpPostJson(Class<T> clazz, String url, String body, int timeoutMs) {
		try {
			return new Gson().fromJson(request(url, body, timeoutMs), clazz);
		} catch (Exception e) {
			BaseUtil.logErrorMsg(TAG, url + " -> " + e);
			return null;
		}
	}

	/**
	 * GET 请求
	 * 
	 * @param url 请求地址（含参数）
	 * @param timeoutMs 连接及读取超时（毫秒）
	 * @return 去掉首尾空白的返回内容，失败时为 null
	 */
	public static String httpGet(String url, int timeoutMs) {
		String body = request(url, null, timeoutMs);
		return body == null ? null : body.trim();
	}

	/**
	 * body 为 null 时 GET，否则以表单 POST；返回内容，任何失败时为 null
	 */
	private static String request(String url, String body, int timeoutMs) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			return readBody(url, conn);
		} catch (Exception e) {
			BaseUtil.logErrorMsg(TAG, url + " -> " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 返回内容，非 200 时为 null
	 */
	private static String readBody(String url, HttpURLConnection conn) throws Exception {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			BaseUtil.logErrorMsg(TAG, url + " -> HTTP " + conn.getResponseCode());
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
