/* Stand-in for the shuzilm device-fingerprint SDK's Main (a service that can't be had here): it
 * keeps the data it is given and records each go() with the data it had then. */
package cn.shuzilm.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Main {
	public static final Map<String, String> data = new ConcurrentHashMap<String, String>();
	public static volatile int goCount;
	public static volatile Map<String, String> goData;

	public static void setData(String key, String value) {
		data.put(key, value);
	}

	public static synchronized void go(Context ctx, String channel, String message) {
		goData = new HashMap<String, String>(data);
		goCount++;
	}
}
