package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ChannelDelegate;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.pay.PayServiceFactory;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Runs the example host as the game does: a fresh process (the SDK's singletons cleared), the
 * stand-in servers on the settings' port, AppActivity created, and what reaches Lua read from the
 * lines the host prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
	protected static final int PORT = 18080;
	protected StandInServer server;
	protected ActivityController<AppActivity> controller;
	protected AppActivity host;
	private PrintStream realOut;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void startHost() throws Exception {
		server = new StandInServer(PORT, sharedKey());
		server.start();
		realOut = System.out;
		System.setOut(new PrintStream(new TeeStream(realOut, printed), true, "UTF-8"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		launchHost();
	}

	/** Starts the game anew, as a new process would: saved preferences and files stay. */
	protected void launchHost() throws Exception {
		for (Class<?> c : new Class<?>[] {PritatixSDK.class, PritatixUserManager.class, PritatixPay.class,
				PayServiceFactory.class, PlugManager.class, SdkConfigUtil.class, PropertiesUtil.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c
						|| f.getName().equals("sSdkConfig") || f.getName().equals("properties")) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		host = controller.get();
	}

	@After
	public void stopHost() {
		System.setOut(realOut);
		server.stop();
	}

	/** The secret the SDK shares with its account server. */
	protected static String sharedKey() throws Exception {
		Field f = PritatixSdkUser.class.getDeclaredField("ENCRYPT_KEY");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	/** Changes one setting as if the packaged settings said so. */
	protected static void setSetting(String key, String value) throws Exception {
		Field f = PropertiesUtil.class.getDeclaredField("properties");
		f.setAccessible(true);
		((Properties) f.get(null)).setProperty(key, value);
		Field c = SdkConfigUtil.SdkConfig.class.getDeclaredField("mProperties");
		c.setAccessible(true);
		((Properties) c.get(SdkConfigUtil.getSdkConfig())).setProperty(key, value);
	}

	/** Runs the main looper until the condition holds (worker threads post their results there). */
	protected static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every call that reached Lua so far, as "func json". */
	protected List<String> luaCalls() {
		List<String> calls = new ArrayList<String>();
		for (String line : printed.toString().split("\n")) {
			if (line.startsWith("Lua <- ")) {
				calls.add(line.substring(7).trim());
			}
		}
		return calls;
	}

	/** Waits for the n-th (from 1) call of func to reach Lua and returns its JSON. */
	protected JSONObject waitForLua(final String func, final int n) throws Exception {
		waitUntil(() -> count(func) >= n);
		int seen = 0;
		for (String call : luaCalls()) {
			if (call.startsWith(func + " ") && ++seen == n) {
				return new JSONObject(call.substring(func.length() + 1));
			}
		}
		throw new AssertionError();
	}

	protected int count(String func) {
		int seen = 0;
		for (String call : luaCalls()) {
			if (call.startsWith(func + " ")) {
				seen++;
			}
		}
		return seen;
	}

	protected static ChannelDelegate channel() {
		return new ChannelDelegate();
	}

	protected int id(String name) {
		return host.getResources().getIdentifier(name, "id", host.getPackageName());
	}

	/** The content of the SDK's login dialog shown under tag ("homeDialog" or "loginDialog"), or null. */
	protected View dialogView(String tag) {
		DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
		return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null
				: dialog.getDialog().getWindow().getDecorView();
	}

	/** The game calls login() (unless the home dialog is open); the player goes to the account page, types name and password and submits. */
	protected void loginThroughDialog(String username, String password) throws Exception {
		if (dialogView("homeDialog") == null) {
			ChannelDelegate.login();
			idle();
		}
		dialogView("homeDialog").findViewById(id("registered_login")).performClick();
		idle();
		View login = dialogView("loginDialog");
		((EditText) login.findViewById(id("username"))).setText(username);
		((EditText) login.findViewById(id("password"))).setText(password);
		login.findViewById(id("login_submit_text")).performClick();
	}

	private static class TeeStream extends java.io.OutputStream {
		private final java.io.OutputStream a, b;

		TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public synchronized void write(int x) throws java.io.IOException {
			a.write(x);
			b.write(x);
		}

		@Override
		public synchronized void write(byte[] bytes, int off, int len) throws java.io.IOException {
			a.write(bytes, off, len);
			b.write(bytes, off, len);
		}
	}
}
