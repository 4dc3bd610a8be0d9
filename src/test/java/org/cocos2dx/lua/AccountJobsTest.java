/*
 * Drives the account flows the way the game's Lua calls them: static ChannelDelegate calls against
 * a host activity under Robolectric, with a server on localhost:18080 recording each form it
 * receives. Each test checks three things: the JSON handed to named Lua callbacks, the dialogs,
 * toasts and pages the SDK opens, and the form fields the server saw. Login callbacks are counted
 * over a whole test, so each later wait passes a higher count.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ChannelDelegate;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.activity.SDKActivity;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.object.ActivateObject;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.util.DESPlus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The account jobs, run from the example host as the game's Lua calls them. */
public class AccountJobsTest extends HostTestBase {
	/**
	 * Name of the Lua function that receives every login result, both success and failure; count
	 * and waitForLua count its calls over the whole test.
	 */
	private static final String LOGIN = "onPritatixLoginCallBack";

	/**
	 * Submits the login dialog, then waits until Lua has received n login results in total.
	 * Because n is cumulative, a count that has already been reached returns at once.
	 */
	private JSONObject login(String username, String password, int n) throws Exception {
		loginThroughDialog(username, password);
		return waitForLua(LOGIN, n);
	}

	/**
	 * Takes the next intent the host started and removes it from the queue; null means nothing was
	 * started since the last check.
	 */
	private Intent nextPage() {
		return shadowOf(host).getNextStartedActivity();
	}

	/**
	 * Starts SDKActivity from the intent, takes the first child of its content view as the
	 * WebView, and returns the object registered as "jsObject". This lets a test call a page's
	 * JavaScript methods directly.
	 */
	private Object pageObject(Intent page) {
		SDKActivity activity = Robolectric.buildActivity(SDKActivity.class, page).setup().get();
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(webView).getJavascriptInterface("jsObject");
	}

	/**
	 * Presses a DialogInterface.BUTTON_* button on the latest alert, then lets the click's
	 * follow-up work run.
	 */
	private void clickAlert(int which) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(which).performClick();
		idle();
	}

	/**
	 * Init must have read the channel type, media and confirm-exit setting. The reports, wxLogin
	 * and qqLogin are not offered by this channel, so each is only expected to log its name.
	 */
	@Test
	public void initReadsSettingsAndChannelLogsWhatItDoesNotOffer() throws Exception {
		assertEquals("110001", ChannelDelegate.getChannelType());
		assertEquals("demo", ChannelDelegate.getMedia());
		assertTrue(ChannelDelegate.isConfirmExit());
		String cookie = ChannelDelegate.encryptMobileCookie("42", "k");
		// The cookie text is sid|time, so only its "42|" prefix is fixed.
		assertTrue(new DESPlus("k").decrypt(cookie).startsWith("42|"));
		// the host's lifecycle reached the channel
		assertTrue(logged("调用 onResume 接口"));
		for (String name : new String[] {"loginReport", "createRoleReport", "levelUpReport"}) {
			ChannelDelegate.class.getMethod(name, String.class).invoke(null, "{}");
		}
		ChannelDelegate.wxLogin();
		ChannelDelegate.qqLogin();
		for (String name : new String[] {"loginReport", "createRoleReport", "levelUpReport", "wxLogin", "qqLogin"}) {
			assertTrue(name, logged("调用 " + name + " 接口"));
		}
	}

	/**
	 * Returns true when any captured log message contains msg; entries with a null message are
	 * skipped.
	 */
	private static boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(msg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With no saved account, homeDialog offers a visitor button. After guestLogin is set to "0",
	 * the reopened dialog drops that button but keeps registered login.
	 */
	@Test
	public void loginWithNoSavedAccountOpensHomeDialogWithGuestButtonUnlessSwitchedOff() throws Exception {
		ChannelDelegate.login();
		idle();
		assertNotNull(dialogView("homeDialog").findViewById(id("visitor")));
		setSetting("guestLogin", "0");
		ChannelDelegate.switchAccount();
		idle();
		assertNull(dialogView("homeDialog").findViewById(id("visitor")));
		assertNotNull(dialogView("homeDialog").findViewById(id("registered_login")));
	}

	/**
	 * A successful login must send Lua statusCode "0", the name, memo, a user id, a token, a
	 * registTime and no isGuest key. It must also show the welcome bar and put the name first in
	 * the history.
	 */
	@Test
	public void accountLoginReachesLuaShowsWelcomeAndHeadsHistory() throws Exception {
		server.addAccount("alice", "secret1");
		JSONObject back = login("alice", "secret1", 1);
		assertEquals("0", back.getString("statusCode"));
		assertEquals("alice", back.getString("userName"));
		assertEquals("登录成功", back.getString("memo"));
		assertFalse(back.getString("userId").isEmpty());
		assertFalse(back.getString("token").isEmpty());
		// Ten digits is the length of a current Unix time in seconds; a time in milliseconds has
		// thirteen.
		assertTrue(back.getString("registTime").matches("\\d{10}"));
		assertFalse(back.has("isGuest"));
		WelcomeBar bar = (WelcomeBar) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) bar.findViewById(id("welcome_text"))).getText().toString().contains("alice"));
		assertEquals("alice", PritatixUserManager.getInstance().getLoginUser().getUsername());
		assertEquals("alice", PritatixUserManager.getInstance().getUserHistoryList(host).get(0));
		// DES in ECB mode is deterministic, so encrypting "secret1" again with the shared key must
		// match what the server received.
		assertEquals(server.lastForms.get(StandInServer.LOGIN).get("userpwd"), new DESPlus(sharedKey()).encrypt("secret1"));
	}

	/**
	 * An empty password stops locally with a toast and sends no LOGIN form. A wrong password sends
	 * Lua status "2" with the error memo, shows it as a toast, and leaves nobody logged in.
	 */
	@Test
	public void emptyFieldShowsTipAndSendsNothingWrongPasswordFailsToLua() throws Exception {
		server.addAccount("alice", "secret1");
		loginThroughDialog("alice", "");
		idle();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastForms.get(StandInServer.LOGIN));
		View page = dialogView("loginDialog");
		((EditText) page.findViewById(id("password"))).setText("wrong");
		page.findViewById(id("login_submit_text")).performClick();
		JSONObject back = waitForLua(LOGIN, 1);
		assertEquals("2", back.getString("status"));
		assertEquals("用户名或密码错误", back.getString("memo"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(PritatixUserManager.getInstance().isUserLogin());
	}

	/**
	 * After one login, a restarted host logs the saved account in without any dialog, sending a
	 * CHECK_LOGIN form. After logout, the next start opens homeDialog again.
	 */
	@Test
	public void savedAccountLogsInByItselfUntilLogout() throws Exception {
		// the name and password hold form characters: the form must carry them as typed
		server.addAccount("li+wei", "Cat&Mouse+2");
		JSONObject first = login("li+wei", "Cat&Mouse+2", 1);
		assertEquals("1", first.getString("status"));
		launchHost();
		ChannelDelegate.login();
		JSONObject back = waitForLua(LOGIN, 2);
		assertEquals("1", back.getString("status"));
		assertEquals("li+wei", back.getString("userName"));
		assertEquals(first.getString("userId"), back.getString("userId"));
		// Compared with the raw text: an unencoded "+" would read as a space, and "&" would split
		// the field.
		assertEquals("Cat&Mouse+2", server.lastForms.get(StandInServer.CHECK_LOGIN).get("userpwd"));
		assertNull(dialogView("homeDialog"));

		ChannelDelegate.logout();
		JSONObject out = waitForLua("onPritaTixLogoutCallback", 1);
		assertEquals("1", out.getString("status"));
		assertEquals("注销成功", out.getString("memo"));
		assertFalse(PritatixUserManager.getInstance().isUserLogin());
		launchHost();
		ChannelDelegate.login();
		idle();
		assertNotNull(dialogView("homeDialog"));
	}

	/**
	 * Pressing visitor shows a confirm alert before Lua hears anything; confirming registers
	 * through FAST_REGISTER and logs the guest in. The second time, the saved guest name is sent
	 * in a LOGIN form before the alert appears.
	 */
	@Test
	public void guestPlayRegistersThenLogsTheSavedGuestInAgain() throws Exception {
		ChannelDelegate.login();
		idle();
		dialogView("homeDialog").findViewById(id("visitor")).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(0, count(LOGIN));
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		JSONObject back = waitForLua(LOGIN, 1);
		assertEquals("1", back.getString("isGuest"));
		String guest = back.getString("userName");
		assertEquals(guest, PritatixUserManager.getInstance().loadGuestUser().getUsername());
		assertEquals("demo", server.lastForms.get(StandInServer.FAST_REGISTER).get("game"));

		ChannelDelegate.logout();
		ChannelDelegate.switchAccount();
		idle();
		// Without reset, the wait below would find the first alert and pass before the new one
		// exists.
		ShadowAlertDialog.reset();
		dialogView("homeDialog").findViewById(id("visitor")).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(guest, server.lastForms.get(StandInServer.LOGIN).get("username"));
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(guest, waitForLua(LOGIN, 2).getString("userName"));
	}

	@Test
	public void guestPlayWithoutPermissionAsksForItFirst() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ChannelDelegate.login();
		idle();
		dialogView("homeDialog").findViewById(id("visitor")).performClick();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
		// Sleeping and idling give any background registration a chance to run, so the null below
		// shows it never started.
		Thread.sleep(200);
		idle();
		assertNull(server.lastForms.get(StandInServer.FAST_REGISTER));
	}

	/**
	 * Logging in as alice, bob, then alice leaves two history entries. The drop-down fills in
	 * bob's fields from row 1. Deleting alice's row needs confirmation, and because alice was the
	 * auto-login user, the next start shows homeDialog.
	 */
	@Test
	public void savedAccountsDropDownFillsTheFieldsAndDeletesAfterAsking() throws Exception {
		server.addAccount("alice", "secret1");
		server.addAccount("bob", "secret2");
		String[][] logins = {{"alice", "secret1"}, {"bob", "secret2"}, {"alice", "secret1"}};
		for (int i = 0; i < logins.length; i++) {
			login(logins[i][0], logins[i][1], i + 1);
			ChannelDelegate.switchAccount();
			idle();
		}
		// one entry per user, the latest first
		assertEquals(java.util.Arrays.asList("alice", "bob"), PritatixUserManager.getInstance().getUserHistoryList(host));
		dialogView("homeDialog").findViewById(id("registered_login")).performClick();
		idle();
		View page = dialogView("loginDialog");
		page.findViewById(id("push")).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(id("listView1"));
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("bob", ((EditText) page.findViewById(id("username"))).getText().toString());
		assertEquals("secret2", ((EditText) page.findViewById(id("password"))).getText().toString());

		// Builds alice's row at position 0 to reach its delete button; the click alone only opens
		// the confirm alert.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(id("user_del")).performClick();
		assertEquals(2, PritatixUserManager.getInstance().getUserHistoryList(host).size());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(java.util.Arrays.asList("bob"), PritatixUserManager.getInstance().getUserHistoryList(host));
		// alice was the auto-login user: the next start opens the home dialog
		launchHost();
		ChannelDelegate.login();
		idle();
		assertNotNull(dialogView("homeDialog"));
	}

	/**
	 * Real-name status "0" shows an alert first, and declining it gives adult "2". Status "2"
	 * opens realname_auth.html, and Lua hears nothing until the page reports success, which gives
	 * adult "1". Status "1" with a warning end date shows that date in an alert.
	 */
	@Test
	public void realNameRemindersAndLeakWarningOnLogin() throws Exception {
		server.addAccount("alice", "secret1");
		server.setRealNameAuth("alice", "0");
		loginThroughDialog("alice", "secret1");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(0, count(LOGIN));
		clickAlert(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("2", waitForLua(LOGIN, 1).getString("adult"));

		server.setRealNameAuth("alice", "2");
		ChannelDelegate.logout();
		ChannelDelegate.switchAccount();
		idle();
		// Passing 1 returns at once with the earlier result; the real check is count(LOGIN)
		// staying at 1 while the page is open.
		login("alice", "secret1", 1);
		waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent page = nextPage();
		assertTrue(page.getStringExtra(SDKActivity.EXTRA_URL).endsWith("/mobile/V4_0_0/realname_auth.html"));
		assertEquals(1, count(LOGIN));
		AccountObject account = (AccountObject) pageObject(page);
		account.realNameAuthSuccess("1");
		JSONObject back = waitForLua(LOGIN, 2);
		assertEquals("1", back.getString("adult"));

		server.setRealNameAuth("alice", "1");
		server.setWarnEndDate("alice", "2027-01-31");
		ShadowAlertDialog.reset();
		ChannelDelegate.logout();
		ChannelDelegate.switchAccount();
		idle();
		login("alice", "secret1", 3);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2027-01-31"));
	}

	/**
	 * exitSystem must send Lua status "3".
	 */
	@Test
	public void quitReachesLua() throws Exception {
		channel().exitSystem();
		JSONObject back = waitForLua("onPritaTixQuitCallback", 1);
		assertEquals("3", back.getString("status"));
		assertEquals("退出成功", back.getString("memo"));
	}

	/**
	 * With nobody logged in, account center reopens homeDialog and starts no page. A logged-in
	 * account gets account_center_change.html, and an isFast "1" user gets account_center.html
	 * backed by AccountObject.
	 */
	@Test
	public void accountCenterOpensTheUsersPageOrTheHomeDialog() throws Exception {
		ChannelDelegate.login();
		idle();
		// Closing homeDialog first makes the later non-null check prove that showAccountCenter
		// reopened it.
		dialogView("homeDialog").findViewById(id("ltclose")).performClick();
		idle();
		assertNull(dialogView("homeDialog"));
		ChannelDelegate.showAccountCenter();
		idle();
		assertNotNull(dialogView("homeDialog"));
		assertNull(nextPage());

		server.addAccount("alice", "secret1");
		login("alice", "secret1", 1);
		ChannelDelegate.showAccountCenter();
		assertEquals("http://localhost:18080/mobile/V4_0_0/account_center_change.html",
				nextPage().getStringExtra(SDKActivity.EXTRA_URL));

		PritatixUserManager.getInstance().getLoginUser().setIsFast("1");
		ChannelDelegate.showAccountCenter();
		Intent page = nextPage();
		assertTrue(page.getStringExtra(SDKActivity.EXTRA_URL).endsWith("/account_center.html"));
		assertEquals(AccountObject.class.getName(), page.getStringExtra(SDKActivity.EXTRA_OBJECT));
	}

	/**
	 * Each dialog link starts its own page, and findGM opens the forum in a browser.
	 * activateAccount opens the activation page with ActivateObject, and protocol(null) opens the
	 * protocol page.
	 */
	@Test
	public void homeDialogLinksAndActivationOpenTheirPages() throws Exception {
		ChannelDelegate.login();
		idle();
		dialogView("homeDialog").findViewById(id("regiser")).performClick();
		assertTrue(nextPage().getStringExtra(SDKActivity.EXTRA_URL).endsWith("/register.html"));
		dialogView("homeDialog").findViewById(id("forget_pwd")).performClick();
		assertTrue(nextPage().getStringExtra(SDKActivity.EXTRA_URL).endsWith("/Retrieve_password.html"));
		dialogView("homeDialog").findViewById(id("registered_login")).performClick();
		idle();
		dialogView("loginDialog").findViewById(id("findGM")).performClick();
		Intent browser = nextPage();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://bbs."));

		ChannelDelegate.activateAccount();
		Intent page = nextPage();
		assertTrue(page.getStringExtra(SDKActivity.EXTRA_URL).endsWith("/Activation_code.html"));
		assertTrue(pageObject(page) instanceof ActivateObject);

		PritatixSDK.getInstance().protocol(null);
		assertTrue(nextPage().getStringExtra(SDKActivity.EXTRA_URL).endsWith("/protocol.html"));
	}

	/**
	 * showHelper turns the role JSON plus the user's name, sid and game into the help URL, backed
	 * by a plain BaseObject. JSON missing roleName or gameZone opens nothing and logs the
	 * exception.
	 */
	@Test
	public void helperOpensTheHelpPageForTheUserOrLogsBadJson() throws Exception {
		setSetting("plugs", "TalkingData");
		server.addAccount("alice", "secret1");
		String sid = login("alice", "secret1", 1).getString("userId");
		ChannelDelegate.showHelper("{\"roleLevel\":\"12\",\"roleName\":\"hero\",\"gameZone\":\"s1\"}");
		Intent page = nextPage();
		String url = page.getStringExtra(SDKActivity.EXTRA_URL);
		assertTrue(url.startsWith("http://localhost:18080/sdk/game_problem.do?"));
		for (String param : new String[] {"roleLevel=12", "roleName=hero", "gameZone=s1", "username=alice", "sid=" + sid, "game=demo"}) {
			assertTrue(param, url.contains(param));
		}
		// Compares classes exactly, so a subclass of BaseObject would fail.
		assertEquals(BaseObject.class, pageObject(page).getClass());

		ChannelDelegate.showHelper("{\"roleLevel\":\"12\"}");
		assertNull(nextPage());
		assertTrue(logged("showHelper JSONException"));
	}

	/**
	 * Page calls: the cookie and password decrypt with the key "pritatix". goHome reopens
	 * homeDialog, and bindResult(true) logs the user out through the logout callback.
	 */
	@Test
	public void accountPageObjectServesCookiesPasswordsAndBindStatus() throws Exception {
		server.addAccount("alice", "secret1");
		login("alice", "secret1", 1);
		ChannelDelegate.showAccountCenter();
		AccountObject account = (AccountObject) pageObject(nextPage());
		assertEquals("alice|demo", new DESPlus("pritatix").decrypt(account.getCookie("alice")));
		assertEquals("pw", new DESPlus("pritatix").decrypt(account.getDesPwd("pw")));
		assertEquals("0", account.getBindStatus());
		server.setBindPhone("alice", "13800000000");
		// The phone is bound on the server after the page object exists, so the status can't come
		// from login-time data.
		assertEquals("1", account.getBindStatus());
		assertEquals("13800000000", account.getBindPhoneNumber());

		account.goHome();
		idle();
		assertNotNull(dialogView("homeDialog"));
		account.bindResult(true);
		assertEquals("1", waitForLua("onPritaTixLogoutCallback", 1).getString("status"));
		assertFalse(PritatixUserManager.getInstance().isUserLogin());
	}

	/**
	 * The page's WebViewClient hands URLs on other hosts to an outside activity and returns true;
	 * URLs on the SDK's own host load in place.
	 */
	@Test
	public void accountPagesOpenOtherSitesInTheBrowser() throws Exception {
		server.addAccount("alice", "secret1");
		login("alice", "secret1", 1);
		ChannelDelegate.showAccountCenter();
		SDKActivity page = Robolectric.buildActivity(SDKActivity.class, nextPage()).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/steal"));
		assertEquals(Uri.parse("http://other.example/steal"), shadowOf(page).getNextStartedActivity().getData());
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:18080/mobile/V4_0_0/register.html"));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/**
	 * An empty login notification must reach Lua with status "-3".
	 */
	@Test
	public void loginNotifyWithBadDataFailsWithDataFormatCode() throws Exception {
		ChannelDelegate.login();
		idle();
		PritatixSDK.getInstance().loginNotify("");
		JSONObject back = waitForLua(LOGIN, 1);
		assertEquals("-3", back.getString("status"));
	}
}
