/* Stand-in for the JPush push SDK's JPushInterface (push service that can't be had here): it keeps
 * what the app set in public fields and hands alias and tag results to the app's
 * JPushMessageReceiver (the one its manifest registers) on the main looper. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class JPushInterface {
	private static final String RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
	private static final Pattern VALID_TAG = Pattern.compile("[A-Za-z0-9_@!#$&*+=.|\u4e00-\u9fa5]{1,40}");
	private static final String REGISTRATION_ID = UUID.randomUUID().toString().replace("-", "").substring(0, 20);

	public static volatile boolean debugMode;
	public static volatile boolean inited;
	public static volatile String alias;
	public static volatile Set<String> tags;
	public static final List<JPushLocalNotification> localNotifications = Collections.synchronizedList(new ArrayList<JPushLocalNotification>());
	public static volatile CustomPushNotificationBuilder builder;
	public static volatile boolean resumed;
	public static final List<String> reportedIds = Collections.synchronizedList(new ArrayList<String>());

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		// Only sets a flag in this stub; the real init starts the JPush push service and its
		// registration.
		inited = true;
	}

	public static String getRegistrationID(Context context) {
		return REGISTRATION_ID;
	}

	public static void setAlias(Context context, int sequence, String newAlias) {
		alias = newAlias;
		deliver(context, new JPushMessage(sequence, 0, newAlias, null), true);
	}

	public static void setTags(Context context, int sequence, Set<String> newTags) {
		tags = newTags;
		deliver(context, new JPushMessage(sequence, 0, null, newTags), false);
	}

	public static Set<String> filterValidTags(Set<String> in) {
		Set<String> out = new LinkedHashSet<String>();
		for (String tag : in) {
			if (tag != null && VALID_TAG.matcher(tag).matches()) {
				out.add(tag);
			}
		}
		return out;
	}

	public static void addLocalNotification(Context context, JPushLocalNotification notification) {
		localNotifications.add(notification);
	}

	public static void clearLocalNotifications(Context context) {
		localNotifications.clear();
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}

	public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder notificationBuilder) {
		builder = notificationBuilder;
	}

	public static void reportNotificationOpened(Context context, String msgId) {
		// Only records the id here; the real call reports the open to the JPush server.
		reportedIds.add(msgId);
	}

	/**
	 * Builds a new instance of each matching receiver and calls its result method on the main
	 * looper, always with error code 0; the real SDK delivers these results by broadcast and can
	 * report failures.
	 */
	private static void deliver(Context context, final JPushMessage message, final boolean isAlias) {
		final Context app = context.getApplicationContext();
		Intent intent = new Intent(RECEIVE_MESSAGE).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		for (ResolveInfo info : found) {
			final JPushMessageReceiver receiver;
			try {
				Object o = Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
				if (!(o instanceof JPushMessageReceiver)) {
					continue;
				}
				receiver = (JPushMessageReceiver) o;
			} catch (Exception e) {
				continue;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (isAlias) {
						receiver.onAliasOperatorResult(app, message);
					} else {
						receiver.onTagOperatorResult(app, message);
					}
				}
			});
		}
	}
}
