/*
 * Sets up JPush push messaging for one activity and adds local notifications. init switches on
 * debug mode, starts JPush, and installs a custom notification layout picked by Android version;
 * every later call uses the activity it stores, so init must come first. setAlias and setTags tag
 * each request with a shared, increasing sequence number. setLocalNotification schedules a
 * notification a given number of seconds ahead, and onResume clears local notifications each time
 * the activity resumes.
 */
package com.obsalor;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.privirix.sdk.Toolkit.RUtil;

import java.util.HashSet;
import java.util.Set;

public class JPushDelegate {
	/**
	 * Stored by init and used by every later JPushInterface call.
	 */
	private static Activity sActivity;

	// 定义本地通知消息ID
	private static long sLocalNotificationId = 100;
	/**
	 * Sequence number shared by setAlias and setTags and incremented after each request.
	 * MyJPushMessageReceiver logs the matching number from JPushMessage.getSequence.
	 */
	private static int sId = 0;
	/**
	 * Filled lazily by the first setLocalNotification call and never reset.
	 */
	private static String sRegId = null;
	private final String TAG = "JPushDelegate";

	public JPushDelegate() {
	}

	public void init(Activity activity, Boolean isDebug) {
		sActivity = activity;
		Context context = activity.getApplicationContext();

		JPushInterface.setDebugMode(isDebug);
		JPushInterface.init(context);
		// Only logged here; sRegId stays null until setLocalNotification reads the ID.
		String registrationId = JPushInterface.getRegistrationID(activity);
		Log.d(TAG, "registrationID = " + registrationId);

        // 定制通知

        String layoutId = "customer_notitfication_layout";
        String titleId = "jpush_layout_title";
        String textId = "jpush_layout_text";
        String layoutIconId = "jpush_layout_icon";
        String statusBarIcon = "jpush_icon";
        String layoutIcon = "jpush_icon2";

        // From API 23 (M) on, the "2"/"3"/"4" resource names are used instead. RUtil resolves them
        // by name at runtime, so every name in both sets must exist among the app's resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutId = "customer_notitfication_layout2";
            titleId = "jpush_layout_title2";
            textId = "jpush_layout_text2";
            layoutIconId = "jpush_layout_icon2";
            statusBarIcon = "jpush_icon3";
            layoutIcon = "jpush_icon4";
        }

        // Constructor order is layout, icon view id, title view id, text view id; swapping the id
        // arguments would put content into the wrong views.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
            activity,
            RUtil.getLayout(context, layoutId), RUtil.getId(context, layoutIconId), 
			RUtil.getId(context, titleId), 
			RUtil.getId(context, textId)
        );
        builder.statusBarDrawable = RUtil.getRaw(context, statusBarIcon);
        builder.layoutIconDrawable = RUtil.getRaw(context, layoutIcon);
        // Only the default sound is applied; vibration and lights are not included.
        builder.notificationDefaults = Notification.DEFAULT_SOUND;

        JPushInterface.setDefaultPushNotificationBuilder(builder);

		Log.d(TAG, "JPush sdk init over.");
	}

	public void setAlias(String alias) {
		JPushInterface.setAlias(sActivity, sId, alias);
		sId++;
	}

	/**
	 * Splits on ";" and collects into a set, so duplicates collapse; "a;b;a;" becomes {"a","b"}
	 * because split drops the trailing empty string.
	 */
	public void setTags(String tags) {
		Set<String> tagSet = new HashSet<String>();
		String[] split = tags.split(";");
		for (int i = 0; i < split.length; i++) {
			tagSet.add(split[i]);
		}
		tagSet = JPushInterface.filterValidTags(tagSet);
		JPushInterface.setTags(sActivity, sId, tagSet);
		sId++;
	}

	public void setLocalNotification(String title, String content, String sLeftTime) {
		// Pre-increment, so the first notification gets ID 101 and each later one a new ID.
		++sLocalNotificationId;

		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(0);
		ln.setContent(content);
		ln.setTitle(title);
		ln.setNotificationId(sLocalNotificationId);
		// 时间要从毫秒换算, 换算为： 当前时间 + 秒数 * 1000
		long leftTime = Long.parseLong(sLeftTime);
		ln.setBroadcastTime(System.currentTimeMillis() + leftTime * 1000);
		JPushInterface.addLocalNotification(sActivity, ln);

		Log.d(TAG, "setPushEvent, title:" + title + " content:" + content + " leftTime:" + leftTime + " ID:" + sLocalNotificationId);

		// The ID read in init is only logged, so it is fetched here once.
		if (null == sRegId) {
			sRegId = JPushInterface.getRegistrationID(sActivity);
			Log.d(TAG, "registrationID = " + sRegId);
		}
	}

	public void clearAllLoclNotification() {
		Log.d(TAG, "Clear all local jpush notification.");
		JPushInterface.clearLocalNotifications(sActivity);
	}

	public void onStart() {
	}

	public void onResume() {
		JPushInterface.onResume(sActivity);
		Log.d(TAG, "Clear all local jpush notification.");
		// Clears local notifications every time the activity resumes.
		JPushInterface.clearLocalNotifications(sActivity);
	}

	public void onPause() {
		JPushInterface.onPause(sActivity);
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
	}
}
