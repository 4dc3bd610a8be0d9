/* Stand-in for the TalkingData ad-tracking SDK's TalkingDataAppCpa (a service that can't be had
 * here): it keeps the init values and records each call in events. */
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataAppCpa {
	public static volatile String appKey;
	public static volatile String channelId;
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context, String key, String channel) {
		appKey = key;
		channelId = channel;
		events.add("init:" + key + ":" + channel);
	}

	public static void onRegister(String accountId) {
		events.add("register:" + accountId);
	}

	public static void onLogin(String accountId) {
		events.add("login:" + accountId);
	}

	public static void onPay(String accountId, String orderId, int amount, String currency) {
		events.add("pay:" + accountId + ":" + orderId + ":" + amount + ":" + currency);
	}
}
