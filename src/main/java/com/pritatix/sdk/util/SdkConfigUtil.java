/*
 * Loads one Properties set on first use and keeps it for the process; each getter returns the
 * value for a fixed key. The first call needs ToolUtil.currentActivity to be set, because its
 * assets are read then. A failed read, including a null activity, is only printed, and the empty
 * set is reused without retrying.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.privirix.sdk.Toolkit.ToolUtil;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * SDK 服务器地址、开关及第三方参数的配置
 */
public class SdkConfigUtil {

	private static final String SDK_CONFIG_FILE = "sdkConfig.properties";

	private static SdkConfig sSdkConfig;

	/**
	 * 获取 SDK 配置，首次调用时从当前界面的 assets/sdkConfig.properties 读取
	 * 
	 * @return
	 */
	public static synchronized SdkConfig getSdkConfig() {
		// Synchronized on the class, so two threads can't load the file twice.
		if (sSdkConfig == null) {
			sSdkConfig = new SdkConfig(ToolUtil.currentActivity);
		}
		return sSdkConfig;
	}

	/**
	 * SDK 配置
	 */
	public static class SdkConfig {

		private Properties mProperties = new Properties();

		SdkConfig(Context context) {
			try {
				// Read as UTF-8; Properties.load with an InputStream would assume ISO-8859-1 and
				// garble non-ASCII values.
				mProperties.load(new InputStreamReader(context.getAssets().open(SDK_CONFIG_FILE), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String get(String key) {
			// Missing keys give "" rather than null, so callers can compare the result directly.
			return mProperties.getProperty(key, "");
		}

		public String getLoginUrl() {
			return get("loginUrl");
		}

		public String getPayUrl() {
			return get("payUrl");
		}

		public String getAccountUrl() {
			return get("accountUrl");
		}

		public String getHelpUrl() {
			return get("helpUrl");
		}

		public String getGuestLogin() {
			return get("guestLogin");
		}

		public String getNeedActivate() {
			return get("needActivate");
		}

		public String getProductName() {
			return get("productName");
		}

		public String getExitGame() {
			return get("exitGame");
		}

		public String getAlipayPartner() {
			return get("alipayPartner");
		}

		public String getAlipaySeller() {
			return get("alipaySeller");
		}

		public String getPrivateKey() {
			return get("privateKey");
		}

		public String getGroupId() {
			return get("groupId");
		}

		public String getTalkingDataAppKey() {
			return get("talkingDataAppKey");
		}

		public String getTalkingDataChannelId() {
			return get("talkingDataChannelId");
		}
	}
}
