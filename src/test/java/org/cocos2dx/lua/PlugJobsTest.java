/*
 * Checks the plugins the host loads through PlugManager by reading what the library stubs record
 * in their static fields: TalkingDataAppCpa's events, Unicorn's set-up and open counts, and Main's
 * device data. startHost clears those fields before the base class creates the host, since the
 * host's start already runs the plugins' init and static values would otherwise carry over from an
 * earlier test. Tests then log in, pay, open help or rerun PlugManager.init with a changed "plugs"
 * setting and compare the recorded calls. kept() reads PlugManager's instance lists and maps by
 * reflection to see which plugin objects it holds.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import cn.shuzilm.core.Main;

import com.ChannelDelegate;
import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.object.PayObject;
import com.pritatix.sdk.pay.object.PayResultObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.Qiyukf;
import com.pritatix.sdk.plug.TalkingData;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.PhoneUtil;
import com.qiyukf.unicorn.api.Unicorn;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The plugins (TalkingData, Qiyukf, DeviceDNA) and the PlugManager rules they rest on. */
public class PlugJobsTest extends HostTestBase {

	/** The stand-ins start empty, as in a fresh process, before the host starts. */
	@Override
	@Before
	public void startHost() throws Exception {
		// Cleared before super.startHost, because creating AppActivity there runs the plugins'
		// init; clearing afterwards would wipe those records.
		TalkingDataAppCpa.events.clear();
		Unicorn.inited = false;
		Unicorn.appKey = null;
		Unicorn.userInfo = null;
		Unicorn.openCount = 0;
		Unicorn.lastSource = null;
		Main.data.clear();
		Main.goCount = 0;
		Main.goData = null;
		super.startHost();
	}

	/** Logs a new account in through the home and login dialogs; returns what reached Lua. */
	private JSONObject login(String user, String pwd) throws Exception {
		server.addAccount(user, pwd);
		loginThroughDialog(user, pwd);
		return waitForLua("onPritatixLoginCallBack", 1);
	}

	@Test
	public void talkingDataReportsLoginAndPay() throws Exception {
		String sid = login("alice", "secret1").getString("userId");
		// A dialog login is recorded as "login:" followed by the user id.
		assertTrue(TalkingDataAppCpa.events.contains("login:" + sid));

		ChannelDelegate.pay("{\"money\":600,\"orderId\":\"o1\",\"userId\":\"" + sid
				+ "\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"zoneId\":\"1\",\"notifyUri\":\"http://n\"}");
		idle();
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
		final WebView web = pay.getWebView();
		PayObject order = (PayObject) shadowOf(web).getJavascriptInterface("jsObject");
		order.chooseAlipay();
		PayTask.setNextResult("9000");
		order.sureOrder();
		// jsObject becomes a PayResultObject only once the result page has loaded.
		waitUntil(() -> shadowOf(web).getJavascriptInterface("jsObject") instanceof PayResultObject);
		((PayResultObject) shadowOf(web).getJavascriptInterface("jsObject")).close();
		JSONObject result = waitForLua("onPritaTixPayCallback", 1);
		assertEquals(server.lastLeitingno, result.getString("pritatixNo"));
		// The last event carries user id, pay number, the game's amount 600 and the currency CNY.
		assertEquals("pay:" + sid + ":" + server.lastLeitingno + ":600:CNY",
				TalkingDataAppCpa.events.get(TalkingDataAppCpa.events.size() - 1));
	}

	@Test
	public void talkingDataReportsGuestRegisterNotLogin() throws Exception {
		ChannelDelegate.login();
		idle();
		dialogView("homeDialog").findViewById(id("visitor")).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String sid = waitForLua("onPritatixLoginCallBack", 1).getString("userId");
		// A guest login is recorded as a registration and not as a login.
		assertTrue(TalkingDataAppCpa.events.contains("register:" + sid));
		assertFalse(TalkingDataAppCpa.events.contains("login:" + sid));
	}

	@Test
	public void qiyukfSetUpGivenUserOpenedAndReopened() throws Exception {
		Field key = Qiyukf.class.getDeclaredField("QIYU_APPKEY");
		key.setAccessible(true);
		// Qiyukf is already set up by the host's start, before any login.
		assertTrue(Unicorn.inited);
		assertEquals(key.get(null), Unicorn.appKey);

		String sid = login("bob", "secret2").getString("userId");
		// The user id given to Unicorn is the session id encrypted with DESPlus; decrypting it
		// must give sid back.
		assertEquals(sid, new DESPlus("YOUR_DES_KEY").decrypt(Unicorn.userInfo.userId));
		// the profile is bob's own: his account and registration day, no sample values
		String profile = Unicorn.userInfo.data;
		assertTrue(profile, profile.contains("\"key\":\"account\", \"label\":\"账号\", \"value\":\"bob\""));
		// The registration day is today, since the account was just created.
		assertTrue(profile, profile.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
		assertFalse(profile, profile.contains("zhangsan") || profile.contains("163.com") || profile.contains("2015-"));

		ChannelDelegate.showHelper("{\"roleLevel\":\"3\",\"roleName\":\"hero\",\"gameZone\":\"1\"}");
		idle();
		// showHelper opens the service window once, with its source set to group 10001.
		assertEquals(1, Unicorn.openCount);
		assertEquals(10001L, Unicorn.lastSource.groupId);

		// A later listener does not get the notification's intent: Qiyukf's listener takes it.
		final List<Intent> later = new ArrayList<Intent>();
		PlugManager.getInstance().registerActivityActionListener(new PlugManager.IActivityActionListener() {
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}

			public boolean onNewIntent(Intent intent) {
				return later.add(intent);
			}
		});
		// A notification intent opens the service window again, and Qiyukf's listener takes it, so
		// the later listener never sees it and the extra is removed from the host's intent.
		controller.newIntent(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", "x"));
		assertEquals(2, Unicorn.openCount);
		assertTrue(later.isEmpty());
		assertFalse(host.getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN"));
		// An intent without that extra is passed on to the later listener.
		controller.newIntent(new Intent());
		assertEquals(2, Unicorn.openCount);
		assertEquals(1, later.size());
	}

	@Test
	public void deviceDnaAsksServerThenStartsDeviceSdk() throws Exception {
		// The host's start asks the server's device check and then calls Main.go; a device the
		// server has not seen gives "existing" false.
		waitUntil(() -> Main.goCount == 1);
		Map<String, String> form = server.lastForms.get(StandInServer.CHECK_DEVICE);
		assertEquals("demo", form.get("game"));
		assertEquals("110001", form.get("channelNo"));
		assertEquals(PhoneUtil.getImei(host), form.get("device"));
		assertEquals("false", Main.goData.get("existing"));

		// A second host start in the same test finds the device known, so "existing" becomes true.
		Robolectric.buildActivity(AppActivity.class).setup();
		waitUntil(() -> Main.goCount == 2);
		assertEquals("true", Main.goData.get("existing"));
	}

	/** What PlugManager keeps: its lists and maps of plugins. */
	private static List<Object> kept() throws Exception {
		List<Object> all = new ArrayList<Object>();
		for (Field f : PlugManager.class.getDeclaredFields()) {
			f.setAccessible(true);
			// Static fields are skipped, so PlugManager's own singleton field is not counted as a
			// plugin.
			Object v = java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : f.get(PlugManager.getInstance());
			if (v instanceof Map) {
				all.addAll(((Map<?, ?>) v).values());
			} else if (v instanceof Collection) {
				all.addAll((Collection<?>) v);
			}
		}
		return all;
	}

	@Test
	public void plugManagerSkipsUnknownNamesAndKeepsOnlyTypedPlugs() throws Exception {
		waitUntil(() -> Main.goCount == 1);
		// "Nope" names no plugin and is skipped; DeviceDNA runs, as goCount reaching 2 shows, but
		// is not kept; Qiyukf is left out of the list.
		setSetting("plugs", "Nope,DeviceDNA,TalkingData");
		TalkingDataAppCpa.events.clear();
		Unicorn.inited = false;
		PlugManager.getInstance().init(host);
		waitUntil(() -> Main.goCount == 2);
		// With the events cleared, only TalkingData's init with its app key and game remains.
		assertEquals("[init:DEMOTALKINGDATAAPPKEY:demo]", TalkingDataAppCpa.events.toString());
		assertFalse(Unicorn.inited);
		List<Object> kept = kept();
		assertEquals(1, kept.size());
		assertTrue(kept.get(0) instanceof TalkingData);
	}

	@Test
	public void plugManagerLoadsToolOnFirstUseAndMatchesSubstrings() throws Exception {
		setSetting("plugs", "TalkingData");
		Unicorn.inited = false;
		PlugManager.getInstance().init(host);
		assertFalse(Unicorn.inited);
		// Qiyukf is not in the plugs setting yet is set up on first request as a tool, and the
		// same instance is returned the next time.
		ToolPlug tool = PlugManager.getInstance().getToolPlug("Qiyukf", host);
		assertTrue(tool instanceof Qiyukf);
		assertTrue(Unicorn.inited);
		assertSame(tool, PlugManager.getInstance().getToolPlug("Qiyukf", host));

		// isPlugSupport matches a case-sensitive substring of the plugs setting: "Talking" is
		// found in "TalkingData", "talkingdata" is not, and Qiyukf is absent even though it was
		// loaded as a tool.
		assertTrue(PlugManager.getInstance().isPlugSupport("Talking"));
		assertFalse(PlugManager.getInstance().isPlugSupport("talkingdata"));
		assertFalse(PlugManager.getInstance().isPlugSupport("Qiyukf"));
	}
}
