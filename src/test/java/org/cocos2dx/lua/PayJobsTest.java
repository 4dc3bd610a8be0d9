/*
 * Drives the game's pay call through the host from end to end: pay() calls ChannelDelegate.pay
 * with a JSON order, takes the PayActivity the host started for result and builds it under
 * Robolectric, and order() fetches the PayObject the page exposes to its script as "jsObject",
 * whose methods the tests call as the page's buttons would. Once the pay servers and the Alipay,
 * WeChat or UnionPay stubs answer, the page loads a result asset whose "jsObject" is a
 * PayResultObject; resultPage, closeResult and luaResult read it and the matching "Lua <- " line.
 * A login must come first for an order to go through. The pays counter is shared by every check in
 * one test, so each check waits for the next pay callback instead of rereading an earlier one.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.ChannelDelegate;
import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.object.PayObject;
import com.pritatix.sdk.pay.object.PayResultObject;
import com.pritatix.sdk.util.HttpUtil;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.UPPayAssistEx;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;

/** Pay: the game's pay call through the example host, the pay page's JS calls, and what reaches Lua. */
public class PayJobsTest extends HostTestBase {
	/**
	 * The Lua function every pay outcome is reported to; count and waitForLua match it as the
	 * first word of each "Lua <- " line.
	 */
	private static final String PAY = "onPritaTixPayCallback";
	/**
	 * Pay callbacks this test has checked so far; luaResult increments it before waiting, so the
	 * first check waits for the 1st call, the second for the 2nd. JUnit makes a new instance per
	 * test, so it starts at zero each time.
	 */
	private int pays;

	// ---- the three ways ----

	@Test
	public void alipayPaidReachesLuaWithTheOrder() throws Exception {
		PayActivity page = pay(login());
		// Set before sureOrder so the Alipay stub's next answer is in place whenever the pay
		// worker reaches PayTask; "9000" must end as a success here.
		PayTask.setNextResult("9000");
		PayObject order = order(page);
		order.chooseAlipay();
		order.sureOrder();
		JSONObject lua = closeResult(page, true, "支付成功");
		assertEquals(server.lastLeitingno, lua.getString("pritatixNo"));
		// Lua gets the amount in the game's unit, 600, while Alipay below is given 6.0.
		assertEquals("600", lua.getString("money"));
		// Alipay is handed yuan, the server's pay number, and a subject naming the game, area and amount
		String sent = PayTask.lastOrder;
		// 600 divided by 100 gives 6.0, printed as a float.
		assertTrue(sent, sent.contains("&total_fee=\"6.0\"&"));
		// The trade number is "P" followed by the server's pay number minus its first two
		// characters, so a number "AB0042" would be sent as "P0042".
		assertTrue(sent, sent.contains("&out_trade_no=\"P" + server.lastLeitingno.substring(2) + "\"&"));
		assertTrue(sent, sent.contains("&subject=\"演示游戏_1_600元宝\"&"));
		// The signature must be present and must not be the text "null".
		assertTrue(sent, sent.contains("&sign=\"") && !sent.contains("&sign=\"null\""));
		// extInfo keeps its '&' on the way to the pay server
		assertEquals("a&b", server.lastForms.get(StandInServer.PAY_ALIPAY).get("extInfo"));
	}

	@Test
	public void alipayUnpaidOrUnconfirmedReachesLuaAsAFailure() throws Exception {
		String sid = login();
		// A null result and "8000" must both reach Lua as status 2, each with its own message.
		String[][] cases = {{null, "支付失败"}, {"8000", "支付结果确认中"}};
		for (String[] c : cases) {
			PayActivity page = pay(sid, 210);
			// The page shows the order in yuan: 210 / 100 gives "2.1".
			assertEquals("2.1", order(page).getMoney());
			PayTask.setNextResult(c[0]);
			// Choosing by name takes the same path as chooseAlipay.
			order(page).choosePayWay("alipay");
			order(page).sureOrder();
			// closeResult also advances pays, so the second case waits for the second pay
			// callback.
			closeResult(page, false, c[1]);
			// 2.10 yuan, which float arithmetic makes 209.99…: Alipay still gets 2.1 and a subject of 210
			assertTrue(PayTask.lastOrder, PayTask.lastOrder.contains("&subject=\"演示游戏_1_210元宝\"&"));
			assertTrue(PayTask.lastOrder, PayTask.lastOrder.contains("&total_fee=\"2.1\"&"));
		}
		// Only the last case is checked here: the "8000" outcome is also shown as a toast.
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatPaidIsFoundByTheResultQuery() throws Exception {
		// With true, the server marks the order paid before the player returns, so the result
		// query finds it.
		PayActivity page = wechatReturns(true);
		JSONObject lua = closeResult(page, true, "支付成功");
		assertEquals(server.lastLeitingno, lua.getString("pritatixNo"));
		// The result query sends the same pay number and the host's channel number.
		assertEquals(server.lastLeitingno, server.lastForms.get(StandInServer.PAY_RESULT).get("pritatixNo"));
		assertEquals("110001", server.lastForms.get(StandInServer.PAY_RESULT).get("channelNo"));
	}

	@Test
	public void wechatUnpaidIsAskedTwiceThenFails() throws Exception {
		// Taken before the page opens, so the elapsed time covers both queries and the wait
		// between them.
		long start = SystemClock.uptimeMillis();
		PayActivity page = wechatReturns(false);
		closeResult(page, false, "支付结果查询失败");
		assertTrue(SystemClock.uptimeMillis() - start >= 3000); // asked again after 3 s (the clock sleeps)
	}

	@Test
	public void unionpayAnswersThroughTheActivityResult() throws Exception {
		String sid = login();
		String[][] cases = {{"success", "支付成功"}, {"fail", "支付失败"}, {"CANCEL", "支付已取消"}};
		for (String[] c : cases) {
			PayActivity page = pay(sid);
			// Cleared so waitUntil sees this case's tn and not the one the previous case left
			// behind.
			UPPayAssistEx.lastTn = null;
			order(page).chooseUnionpay();
			order(page).sureOrder();
			waitUntil(() -> UPPayAssistEx.lastTn != null);
			// The tn has the same "P" form as Alipay's trade number.
			assertEquals("P" + server.lastLeitingno.substring(2), UPPayAssistEx.lastTn);
			assertEquals("5.0.0", server.lastForms.get(StandInServer.PAY_UNION).get("unionVersion"));
			assertEquals("unionpay", server.lastForms.get(StandInServer.PAY_UNION).get("chargeChannel"));
			Intent data = new Intent().putExtra("pay_result", c[0]);
			// onActivityResult is protected on Activity, so it is called by reflection with
			// request code 10, RESULT_OK and the outcome in the pay_result extra.
			ReflectionHelpers.callInstanceMethod(Activity.class, page, "onActivityResult",
					ClassParameter.from(int.class, 10), ClassParameter.from(int.class, Activity.RESULT_OK),
					ClassParameter.from(Intent.class, data));
			// Only "success" counts as paid; "fail" and the upper-case "CANCEL" each map to their
			// own failure message.
			closeResult(page, c[0].equals("success"), c[1]);
		}
	}

	// ---- refusals ----

	@Test
	public void notLoggedInGetsAToastAndNoOrder() throws Exception {
		// No one has logged in, so the host refuses before starting any page.
		ChannelDelegate.pay(gameOrder("1000000000000001", 600));
		idle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// No pay page started and no callback sent.
		assertNull(shadowOf(host).getNextStartedActivityForResult());
		assertEquals(0, count(PAY));
	}

	@Test
	public void aGuestIsRemindedToBindAndLuaHearsAFailure() throws Exception {
		ChannelDelegate.login();
		idle();
		// The visitor button logs in as a guest, which first shows the bind notice.
		dialogView("homeDialog").findViewById(id("visitor")).performClick();
		String bindNotice = "您正在使用游客账号，为保证账号安全，请尽快绑定账号。";
		// String.valueOf keeps a dialog without a message from throwing while the loop polls.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& bindNotice.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog(); // the player goes on playing
		// The test does not fix which button carries the continue label, so both are checked and
		// only that one is clicked.
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			if ("继续游戏".equals(String.valueOf(notice.getButton(which).getText()))) {
				notice.getButton(which).performClick();
			}
		}
		String sid = waitForLua("onPritatixLoginCallBack", 1).getString("userId");
		ChannelDelegate.pay(gameOrder(sid, 600));
		idle();
		// The refusal dialog is now the latest alert, replacing the notice.
		AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(remind.isShowing());
		assertEquals("游客账号不能充值，请先绑定账号。", String.valueOf(shadowOf(remind).getMessage()));
		JSONObject lua = waitForLua(PAY, 1);
		assertEquals("2", lua.getString("status"));
		assertEquals("游客账号不能充值，请先绑定账号。", lua.getString("resultMsg"));
		// Drains every started activity; none may be the pay page.
		for (Intent started; (started = shadowOf(host).getNextStartedActivity()) != null;) {
			assertFalse(PayActivity.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	@Test
	public void anUnknownPayWayFailsBeforeAnyOrder() throws Exception {
		PayActivity page = pay(login());
		order(page).choosePayWay("bitcoin");
		order(page).sureOrder();
		// No result page is shown for this failure, so luaResult is used directly; it still checks
		// that the page finishes.
		luaResult(page, false, "不支持的支付方式");
		// None of the three charge endpoints received a form.
		for (String charge : new String[] {StandInServer.PAY_WECHAT, StandInServer.PAY_ALIPAY, StandInServer.PAY_UNION}) {
			assertFalse(server.lastForms.containsKey(charge));
		}
	}

	@Test
	public void cancelOnThePageAndTheBackKeyReportACancel() throws Exception {
		String sid = login();
		PayActivity page = pay(sid);
		// The page's own cancel, as its script would call it.
		order(page).cancel();
		assertCancelled(page);
		page = pay(sid);
		backKey(page);
		assertCancelled(page);
		// the back key while WeChat's page loads cancels its wait, and the next order goes through
		page = wechatPage(sid);
		// The progress dialog shown while WeChat's page loads.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		// Cancelling the dialog is what the back key does to it.
		wait.cancel();
		idle();
		assertCancelled(page);
		// A fresh order after the cancelled wait must still reach its result page; with no Alipay
		// result set in this test it ends as a failure.
		page = pay(sid);
		order(page).chooseAlipay();
		order(page).sureOrder();
		closeResult(page, false, "支付失败");
	}

	@Test
	public void wechatWithoutTheAppAsksForItAndThePageStaysUsable() throws Exception {
		// WeChat is the default way and no WeChat package is installed, so confirming without a
		// choice stops at the install toast.
		PayActivity page = pay(login());
		order(page).sureOrder();
		idle();
		assertEquals("请安装微信后重试！", ShadowToast.getTextOfLatestToast());
		// The page stays open, no charge is sent and Lua hears nothing, so the player can pick
		// Alipay next.
		assertFalse(page.isFinishing());
		assertFalse(server.lastForms.containsKey(StandInServer.PAY_WECHAT));
		assertEquals(0, count(PAY));
		order(page).chooseAlipay();
		order(page).sureOrder();
		closeResult(page, false, "支付失败");
	}

	// ---- rules ----

	@Test
	public void thePayPageShowsTheOrder() throws Exception {
		PayActivity page = pay(login());
		// The page URL is built from the settings' host and PORT.
		assertEquals("http://localhost:" + PORT + "/mobile/V4_0_0/Recharge.html", shadowOf(page.getWebView()).getLastLoadedUrl());
		PayObject o = order(page);
		assertEquals("6.0", o.getMoney());
		assertEquals("1", o.getGameArea());
		assertTrue(o.showGameArea());
		assertEquals("演示游戏", o.getGameName());
		assertEquals("player1", o.getUsername());
		// The default way is the first listed, wechatpay, which is channel 1.
		assertEquals("wechatpay,alipay,unionpay", o.getPayWays());
		assertEquals(1, o.getPayChannel());
		assertEquals("wechatpay", o.getPaywayName());
		o.chooseUnionpay();
		assertEquals("unionpay", o.getPaywayName());
	}

	@Test
	public void linksToOtherSitesOpenInTheBrowserNotThePayPage() throws Exception {
		PayActivity page = pay(login());
		ShadowWebView web = shadowOf(page.getWebView());
		String recharge = web.getLastLoadedUrl();
		// A link to another host returns true, leaves the pay page as it was and starts an
		// activity whose data is that link.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "http://other.example/pay"));
		assertEquals(recharge, web.getLastLoadedUrl());
		assertEquals(Uri.parse("http://other.example/pay"), shadowOf(page).getNextStartedActivity().getData());
		String own = "http://localhost:" + PORT + "/mobile/V4_0_0/help.html";
		// A link on the pay server's own host is loaded in the page's web view.
		web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), own);
		assertEquals(own, web.getLastLoadedUrl());
	}

	@Test
	public void orderFailuresCarryTheirCode() throws Exception {
		String sid = login();
		final String[] reply = new String[1];
		// Port 0 lets the system choose a free loopback port; the one-element array lets the
		// handler read each case's reply.
		HttpServer payServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		payServer.createContext("/", ex -> {
			byte[] out = reply[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		payServer.start();
		try {
			// setSetting changes both property stores, so the order request goes to this server.
			setSetting("payUrl", "http://localhost:" + payServer.getAddress().getPort());
			// Each reply maps to the message Lua must get: "success" with nothing else gives -9,
			// status "1" gives -10, a "fail" with type 7 gives the server's message followed by
			// the type, and no server at all gives -1.
			String[][] cases = {
					{"{\"status\":\"success\",\"message\":\"\"}", "创建支付订单失败。-9"},
					{"{\"status\":\"1\",\"message\":\"no order\"}", "创建支付订单失败。-10"},
					{"{\"status\":\"fail\",\"type\":\"7\",\"message\":\"余额不足\"}", "余额不足7"},
					{null, "创建支付订单失败。-1"}};
			for (String[] c : cases) {
				if (c[0] == null) {
					// Stopping before the request makes the connection fail; the finally block
					// stops it again if a case throws.
					payServer.stop(0);
				}
				reply[0] = c[0];
				PayActivity page = pay(sid);
				order(page).chooseAlipay();
				order(page).sureOrder();
				luaResult(page, false, c[1]);
			}
		} finally {
			payServer.stop(0);
		}
	}

	// ---- the game's and the page's side ----

	private String login() throws Exception {
		// Every test that calls this creates player1 anew on the server.
		server.addAccount("player1", "secret12");
		loginThroughDialog("player1", "secret12");
		return waitForLua("onPritatixLoginCallBack", 1).getString("userId");
	}

	private static String gameOrder(String sid, int money) {
		// extInfo "a&b" tests that '&' survives form encoding to the pay server; showGameArea "1"
		// makes the page show the zone.
		return "{\"money\":" + money + ",\"orderId\":\"o1\",\"userId\":\"" + sid + "\",\"roleId\":\"r\",\"roleName\":\"n\","
				+ "\"zoneId\":\"1\",\"showGameArea\":\"1\",\"extInfo\":\"a&b\",\"notifyUri\":\"http://x\"}";
	}

	/** The game's pay call; returns the pay page it opened. */
	private PayActivity pay(String sid) {
		return pay(sid, 600);
	}

	private PayActivity pay(String sid, int money) {
		ChannelDelegate.pay(gameOrder(sid, money));
		idle();
		// Robolectric records the started intent without launching it, so the page is built from
		// that same intent.
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
	}

	private static PayObject order(PayActivity page) {
		// The order page registers its PayObject under "jsObject"; the result page later replaces
		// it.
		return (PayObject) shadowOf(page.getWebView()).getJavascriptInterface("jsObject");
	}

	/** WeChat installed, the order made and its page (mweb_url) loading. */
	private PayActivity wechatPage(String sid) throws Exception {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Installing com.tencent.mm lets the WeChat check pass.
		shadowOf(host.getPackageManager()).installPackage(wx);
		PayActivity page = pay(sid);
		// WeChat is the default way, so confirming without a choice makes a WeChat order.
		order(page).sureOrder();
		ShadowWebView web = shadowOf(page.getWebView());
		String mweb = "http://localhost:" + PORT + StandInServer.WECHAT_PAGE + "?no=";
		// The order is made on a worker thread, so the loop waits until the page loads the
		// mweb_url the server returned.
		waitUntil(() -> String.valueOf(web.getLastLoadedUrl()).startsWith(mweb));
		assertEquals(mweb + server.lastLeitingno, web.getLastLoadedUrl());
		assertNull(web.getJavascriptInterface("jsObject")); // WeChat's page gets no pay object
		return page;
	}

	/** The WeChat page's weixin link followed, and the player back from WeChat. */
	private PayActivity wechatReturns(boolean paid) throws Exception {
		PayActivity page = wechatPage(login());
		ShadowWebView web = shadowOf(page.getWebView());
		// The shadow web view does not render, so the same page is fetched directly and its weixin
		// link cut out up to the closing quote and bracket.
		String html = HttpUtil.httpGet(web.getLastLoadedUrl(), 5000);
		String link = html.substring(html.indexOf("weixin://"), html.indexOf("\">"));
		// Returning true means the page handled the link itself, starting WeChat for result.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), link));
		ShadowActivity.IntentForResult toWechat = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Uri.parse(link), toWechat.intent.getData());
		if (paid) {
			server.pay(server.lastLeitingno);
		}
		// RESULT_CANCELED is sent whether or not the order was paid; the result query, not this
		// code, decides the outcome.
		shadowOf(page).receiveResult(toWechat.intent, Activity.RESULT_CANCELED, null);
		return page;
	}

	/** Waits for the result page and reads it as the page does. */
	private PayResultObject resultPage(PayActivity page, boolean paid, String message) throws Exception {
		String html = "html/subresult_" + (paid ? "success" : "fail") + ".html";
		// The result asset is loaded only after the worker finishes, hence the wait.
		waitUntil(() -> ("file:///android_asset/" + html).equals(shadowOf(page.getWebView()).getLastLoadedUrl()));
		try (InputStream in = page.getAssets().open(html)) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Checks that the asset's script calls getMessage and close, the two calls the tests
			// then make directly.
			assertTrue(text.contains("jsObject.getMessage()") && text.contains("jsObject.close()"));
		}
		PayResultObject result = (PayResultObject) shadowOf(page.getWebView()).getJavascriptInterface("jsObject");
		assertEquals(message, result.getMessage());
		return result;
	}

	/** The result page closed by its button; returns what reached Lua. */
	private JSONObject closeResult(PayActivity page, boolean paid, String message) throws Exception {
		resultPage(page, paid, message).close();
		return luaResult(page, paid, message);
	}

	private JSONObject luaResult(PayActivity page, boolean paid, String message) throws Exception {
		// Waits for the next pay callback after those already checked.
		JSONObject lua = waitForLua(PAY, ++pays);
		// Status "1" means paid; "2" covers failures and cancels alike.
		assertEquals(paid ? "1" : "2", lua.getString("status"));
		assertEquals(message, lua.getString("resultMsg"));
		assertTrue(page.isFinishing());
		return lua;
	}

	private static void backKey(Activity page) {
		// Down then up, as a real key press arrives.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void assertCancelled(PayActivity page) throws Exception {
		luaResult(page, false, "支付已取消");
	}
}
