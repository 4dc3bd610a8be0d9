/*
 * Exercises the push glue (JPushDelegate and its two receivers), the permission helper and
 * DemoAddition under Robolectric. Each test drives one of them, then checks what reached
 * JPushInterface's public fields, the activities started or the lines ShadowLog captured.
 * startHost resets the static state in JPushDelegate and JPushInterface before the base class
 * starts the host, so ids and recorded calls from one test never carry into the next. Alias and
 * tag results are posted to the main looper, so those tests call idle() before reading the log.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.data.JPushLocalNotification;

import com.obsalor.JPushDelegate;
import com.obsalor.MyJPushMessageReceiver;
import com.obsalor.MyJpushReceiver;
import com.privirix.sdk.QCPermissionHelper;
import com.privirix.sdk.QCPermissionStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

/** Push (JPushDelegate and its two receivers), permissions and the game's addition. */
public class PushJobsTest extends HostTestBase {
	/**
	 * Action broadcast to act out the user tapping a notification; the receiver is expected to
	 * report it and open AppActivity.
	 */
	private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** A fresh process: the push stand-in is empty and local notification ids start over. */
	@Override
	@Before
	public void startHost() throws Exception {
		// Sets the private static id counter back to 100 by reflection, so the first
		// setLocalNotification of a test gets 101, as asserted below; without it, ids would run on
		// from earlier tests in the same JVM.
		Field id = JPushDelegate.class.getDeclaredField("sLocalNotificationId");
		id.setAccessible(true);
		id.set(null, 100L);
		// These statics outlive each test, so they are emptied before super.startHost(), which is
		// expected to install a builder again (hostInitsPushWithCustomLayout reads it).
		JPushInterface.localNotifications.clear();
		JPushInterface.reportedIds.clear();
		JPushInterface.builder = null;
		super.startHost();
		// Drops what the host logged while starting, so log assertions see only the test's own
		// lines.
		ShadowLog.clear();
	}

	/**
	 * getIdentifier returns 0 rather than throwing for an unknown name, so the assert turns a
	 * missing resource into a failure that names it.
	 */
	private int res(String type, String name) {
		int id = host.getResources().getIdentifier(name, type, host.getPackageName());
		assertNotEquals(name, 0, id);
		return id;
	}

	/**
	 * Keeps only the message texts logged under tag, oldest first, so a whole list can be compared
	 * at once.
	 */
	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * Starting the host alone must init JPush in debug mode and install a builder using the "2"
	 * layout and views and the raw icons; notificationDefaults 1 is Notification.DEFAULT_SOUND.
	 */
	@Test
	public void hostInitsPushWithCustomLayout() {
		CustomPushNotificationBuilder b = JPushInterface.builder;
		assertTrue(JPushInterface.inited && JPushInterface.debugMode);
		assertEquals(res("layout", "customer_notitfication_layout2"), b.layoutId);
		assertEquals(res("id", "jpush_layout_icon2"), b.iconId);
		assertEquals(res("id", "jpush_layout_title2"), b.titleId);
		assertEquals(res("id", "jpush_layout_text2"), b.textId);
		assertEquals(res("raw", "jpush_icon3"), b.statusBarDrawable);
		assertEquals(res("raw", "jpush_icon4"), b.layoutIconDrawable);
		assertEquals(1, b.notificationDefaults);
	}

	/**
	 * init with false must switch debug mode off again. From "vip;;zone1;vip;bad tag", split on
	 * ';', the empty piece, the repeated vip and "bad tag" (its space fails filterValidTags) are
	 * expected to drop out, leaving {vip, zone1}; the later alias replaces the first.
	 */
	@Test
	public void aliasAndTagsReachTheMessageReceiverInSequence() {
		JPushDelegate push = new JPushDelegate();
		push.init(host, false);
		assertFalse(JPushInterface.debugMode);
		push.setAlias("player1");
		push.setTags("vip;;zone1;vip;bad tag");
		push.setAlias("player2");
		assertEquals("player2", JPushInterface.alias);
		assertEquals(new HashSet<String>(Arrays.asList("vip", "zone1")), JPushInterface.tags);

		// Results are posted to the main looper (see JPushInterface.deliver), so they are only
		// logged once it has run.
		idle();
		List<String> lines = logs("MyJPushMessageReceiver");
		// The first sequence number is not fixed, so it is read out of the first log line; the
		// three calls must then carry n, n + 1 and n + 2 in call order, for example 5, 6 and 7.
		int n = Integer.parseInt(lines.get(0).replaceAll("^.*sequence:(\\d+),.*$", "$1"));
		assertEquals(Arrays.asList(
				"action - onAliasOperatorResult, sequence:" + n + ",getAlias:player1",
				"action - modify alias Success,sequence:" + n,
				"action - onTagOperatorResult, sequence:" + (n + 1) + ",tags:" + JPushInterface.tags,
				"tags size:2",
				"action - modify tag Success,sequence:" + (n + 1),
				"action - onAliasOperatorResult, sequence:" + (n + 2) + ",getAlias:player2",
				"action - modify alias Success,sequence:" + (n + 2)), lines);
	}

	/**
	 * Delays are seconds given as strings: "60" means a broadcast time of now + 60000 ms. The
	 * exact now is unknown, so it is bounded by clock readings taken before and after the calls.
	 */
	@Test
	public void localNotificationsFromNowClearedByCallAndResume() {
		JPushDelegate push = new JPushDelegate();
		long before = System.currentTimeMillis();
		push.setLocalNotification("Energy", "full", "60");
		push.setLocalNotification("Boss", "up", "5");
		long after = System.currentTimeMillis();
		JPushLocalNotification first = JPushInterface.localNotifications.get(0);
		JPushLocalNotification second = JPushInterface.localNotifications.get(1);
		// Ids follow on from the counter reset to 100 in startHost.
		assertEquals(101, first.getNotificationId());
		assertEquals(102, second.getNotificationId());
		assertEquals("Energy full", first.getTitle() + " " + first.getContent());
		assertTrue(first.getBroadcastTime() >= before + 60000 && first.getBroadcastTime() <= after + 60000);
		assertTrue(second.getBroadcastTime() >= before + 5000 && second.getBroadcastTime() <= after + 5000);
		// Clearing must empty the list but keep the id counter, as the 103 below shows.
		push.clearAllLoclNotification();
		assertTrue(JPushInterface.localNotifications.isEmpty());

		push.setLocalNotification("Energy", "full", "60");
		assertEquals(103, JPushInterface.localNotifications.get(0).getNotificationId());
		// Pausing and resuming the activity must be passed on to JPushInterface's onPause and
		// onResume, and resuming must also drop pending local notifications.
		controller.pause();
		assertFalse(JPushInterface.resumed);
		controller.resume();
		assertTrue(JPushInterface.resumed);
		assertTrue(JPushInterface.localNotifications.isEmpty());
	}

	@Test
	public void openedNotificationIsReportedAndOpensTheHost() {
		// Sent through the application so the receiver registered for this action handles it; the
		// report and the start are checked only after idle().
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(OPENED).putExtra("cn.jpush.android.MSG_ID", "m42")
				.putExtra("cn.jpush.android.EXTRA", "{\"page\":\"shop\"}"));
		idle();
		assertEquals(Collections.singletonList("m42"), JPushInterface.reportedIds);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
		// Compares the whole flag set, so no flag besides FLAG_ACTIVITY_NEW_TASK may be added.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
		assertEquals("{\"page\":\"shop\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
		assertEquals("m42", opened.getStringExtra("cn.jpush.android.MSG_ID"));
	}

	/**
	 * Received messages, received notifications and unknown actions are expected only to be
	 * logged: nothing is reported, no activity starts, and the unknown action gets an extra
	 * "Unhandled intent" line after its "onReceive" line.
	 */
	@Test
	public void otherActionsAreOnlyLogged() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "hi"));
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
		idle();
		new MyJpushReceiver().onReceive(app, new Intent("other"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(JPushInterface.reportedIds.isEmpty());
		assertEquals(Arrays.asList("onReceive - cn.jpush.android.intent.MESSAGE_RECEIVED",
				"onReceive - cn.jpush.android.intent.NOTIFICATION_RECEIVED", "onReceive - other",
				"Unhandled intent - other"), logs("MyJpushReceiver"));
	}

	/**
	 * Non-zero error codes must be logged at ERROR level; tag code 6018 gets its own message about
	 * the tag limit, while alias code 6002 gets the plain "Failed to oper alias" text.
	 */
	@Test
	public void messageReceiverLogsFailures() {
		MyJPushMessageReceiver receiver = new MyJPushMessageReceiver();
		receiver.onTagOperatorResult(host, new JPushMessage(7, 6018, null, new HashSet<String>(Arrays.asList("vip"))));
		receiver.onAliasOperatorResult(host, new JPushMessage(8, 6002, "player1", null));
		List<String> errors = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyJPushMessageReceiver")) {
			if (item.type == Log.ERROR) {
				errors.add(item.msg);
			}
		}
		assertEquals(Arrays.asList("Failed to oper tags, tags is exceed limit need to clean, errorCode:6018",
				"Failed to oper alias, errorCode:6002"), errors);
	}

	/**
	 * Status of one permission for the host activity, from the helper's single instance.
	 */
	private QCPermissionStatus status(String permission) {
		return QCPermissionHelper.getInstance().getPermissionStatus(host, permission);
	}

	/**
	 * READ_PHONE_STATE is expected as granted. CAMERA starts NOT_DETERMINED; once requested with
	 * no rationale to show it is DISABLED, and once a rationale may be shown it is DENIED.
	 */
	@Test
	public void permissionStatuses() {
		String cam = Manifest.permission.CAMERA;
		assertEquals(QCPermissionStatus.PERMISSION_GRANTED, status(Manifest.permission.READ_PHONE_STATE));
		assertEquals(QCPermissionStatus.PERMISSION_NOT_DETERMINED, status(cam));
		QCPermissionHelper.getInstance().requestPermissions(host, new String[] {cam}, QCPermissionHelper.REQUEST_CODE_ACCOUNTS);
		assertEquals(QCPermissionStatus.PERMISSION_DISABLED, status(cam));
		shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(cam, true);
		assertEquals(QCPermissionStatus.PERMISSION_DENIED, status(cam));
	}

	/**
	 * A permission is expected to be asked for only while it is not granted and either was never
	 * requested or may still show a rationale. The return value is true only when a request went
	 * out; the last call asks nothing, so the last request stays the very same object.
	 */
	@Test
	public void permissionsAskedOnlyWhileTheyMayStillBeAsked() {
		QCPermissionHelper helper = QCPermissionHelper.getInstance();
		String cam = Manifest.permission.CAMERA, loc = Manifest.permission.ACCESS_FINE_LOCATION;
		String mic = Manifest.permission.RECORD_AUDIO, phone = Manifest.permission.READ_PHONE_STATE;
		assertTrue(helper.requestPermissions(host, new String[] {cam, loc, phone}, QCPermissionHelper.REQUEST_CODE_LOCATION));
		PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
		// phone is already granted, so only cam and loc go out, with the caller's request code.
		assertEquals(Arrays.asList(cam, loc), Arrays.asList(asked.requestedPermissions));
		assertEquals(QCPermissionHelper.REQUEST_CODE_LOCATION, asked.requestCode);

		// cam: asked, no rationale (disabled); loc: rationale (denied); mic: never asked
		shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(loc, true);
		// cam was asked before and shows no rationale, so it is left out; loc and mic go out.
		assertTrue(helper.requestPermissions(host, new String[] {cam, loc, mic, phone}, QCPermissionHelper.REQUEST_CODE_RECORD_AUDIO));
		asked = shadowOf(host).getLastRequestedPermission();
		assertEquals(Arrays.asList(loc, mic), Arrays.asList(asked.requestedPermissions));

		assertFalse(helper.requestPermissions(host, new String[] {cam, phone}, QCPermissionHelper.REQUEST_CODE_ACCOUNTS));
		assertSame(asked, shadowOf(host).getLastRequestedPermission());
	}

	/**
	 * IsMethodSupport is expected to ignore case and answer 1 for any method the object has,
	 * inherited hashCode included, and 0 for unknown names; evalMethod calls the method found by
	 * name.
	 */
	@Test
	public void additionAnswersByName() {
		DemoAddition addition = new DemoAddition();
		assertEquals(1, addition.IsMethodSupport("GETCHANNELTYPE"));
		assertEquals(1, addition.IsMethodSupport("onResume"));
		assertEquals(1, addition.IsMethodSupport("hashCode"));
		assertEquals(0, addition.IsMethodSupport("getMedia"));
		assertEquals("110001", addition.evalMethod("getchanneltype"));
	}

	/**
	 * An unknown name must give null without logging, while a known name with an extra argument
	 * gives null and a WARN under QCLogger carrying an IllegalArgumentException.
	 */
	@Test
	public void additionWithWrongArgumentsAnswersNullAndLogs() {
		DemoAddition addition = new DemoAddition();
		assertNull(addition.evalMethod("getMedia"));
		assertTrue(ShadowLog.getLogsForTag("QCLogger").isEmpty());
		assertNull(addition.evalMethod("getChannelType", "extra"));
		ShadowLog.LogItem warning = ShadowLog.getLogsForTag("QCLogger").get(0);
		assertEquals(Log.WARN, warning.type);
		assertTrue(warning.throwable instanceof IllegalArgumentException);
	}
}
