/* Stand-in for the account and pay servers (sign-in and billing services that can't be had here):
 * one small HTTP server on 127.0.0.1 that answers the paths the SDK calls from what it is sent:
 * accounts it created or was given, orders it issued (unpaid until a test's own call pays one) and
 * devices it has seen. */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pritatix.sdk.util.DESPlus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
	public static final String LOGIN = "/login/mobile!mobileLoginV3.action";
	public static final String CHECK_LOGIN = "/login/mobile!mobileCheckLoginV3.action";
	public static final String FAST_REGISTER = "/login/mobile!fastRegisterV2.action";
	public static final String BIND_MESSAGE = "/terrace/mobile/getPhoneBindMessage.do";
	public static final String PAY_WECHAT = "/terrace/phone_charge!createWechatChargeNoV2.action";
	public static final String PAY_ALIPAY = "/terrace/phone_charge!createAlipayChargeNo.action";
	public static final String PAY_UNION = "/terrace/phone_charge!createUnionChargeNoV2.action";
	public static final String PAY_RESULT = "/terrace/phone_charge!searchResultByPritatixNo.action";
	public static final String CHECK_DEVICE = "/terrace/device_info!checkDeviceExist.action";
	public static final String WECHAT_PAGE = "/wechat/pay";

	/** The last form (or query) sent to each path. */
	public final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<String, Map<String, String>>();
	public volatile String lastLeitingno;

	private final HttpServer server;
	private final String desKey;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Boolean> orders = new HashMap<String, Boolean>();
	private final Set<String> devices = new HashSet<String>();
	private long counter = 1000;

	private static class Account {
		String username, password, sid, cookie, bind, isFast, phone = "";
		String realNameAuth = "1", adult = "1", warnEndDate;
		String registTime = String.valueOf(System.currentTimeMillis());
	}

	/** desKey: the secret the SDK and its server share (login passwords come DES-encrypted with it). */
	public StandInServer(int port, String desKey) throws IOException {
		this.desKey = desKey;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized void addAccount(String username, String password) {
		newAccount(username, password, false);
	}

	public synchronized void setRealNameAuth(String username, String realNameAuth) {
		accounts.get(username).realNameAuth = realNameAuth;
	}

	public synchronized void setWarnEndDate(String username, String warnEndDate) {
		accounts.get(username).warnEndDate = warnEndDate;
	}

	public synchronized void setBindPhone(String username, String phone) {
		accounts.get(username).phone = phone;
	}

	public synchronized void pay(String leitingno) {
		orders.put(leitingno, Boolean.TRUE);
	}

	private Account newAccount(String username, String password, boolean guest) {
		Account a = new Account();
		a.username = username;
		a.password = password;
		a.sid = String.valueOf(1000000000000000L + (++counter));
		a.cookie = UUID.randomUUID().toString().replace("-", "");
		a.bind = guest ? "0" : "1";
		a.isFast = guest ? "1" : "0";
		accounts.put(username, a);
		return a;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), form);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
		lastForms.put(path, form);
		String reply;
		synchronized (this) {
			reply = answer(path, form);
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		String type = reply.startsWith("{") ? "application/json" : reply.startsWith("<") ? "text/html" : "text/plain";
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void parse(String text, Map<String, String> form) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			String v = kv.length > 1 ? kv[1] : "";
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				// not encoded: keep it raw
			}
			form.put(kv[0], v);
		}
	}

	private String answer(String path, Map<String, String> form) {
		switch (path) {
		case LOGIN: {
			Account a = accounts.get(form.get("username"));
			if (a == null) {
				return fail("用户不存在");
			}
			String pwd = null;
			try {
				pwd = new DESPlus(desKey).decrypt(form.get("userpwd"));
			} catch (Exception e) {
			}
			return a.password.equals(pwd) ? loggedIn(a) : fail("用户名或密码错误");
		}
		case CHECK_LOGIN: {
			Account a = bySid(form.get("sid"));
			if (a == null) {
				return fail("用户不存在");
			}
			return a.password.equals(form.get("userpwd")) ? loggedIn(a) : fail("用户名或密码错误");
		}
		case FAST_REGISTER: {
			String name = "guest" + (counter + 1);
			while (accounts.containsKey(name)) {
				name = "guest" + (++counter + 1);
			}
			StringBuilder pwd = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				pwd.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
			}
			Account a = newAccount(name, pwd.toString(), true);
			return json("status", "1", "username", a.username, "userpwd", a.password, "sid", a.sid, "bind", a.bind,
					"cookie", a.cookie, "realNameAuth", a.realNameAuth, "registTime", a.registTime, "adult", a.adult);
		}
		case BIND_MESSAGE: {
			Account a = bySid(form.get("sid"));
			String phone = a == null ? "" : a.phone;
			return json("status", phone.isEmpty() ? "0" : "1", "bindPhone", phone);
		}
		case PAY_WECHAT:
		case PAY_ALIPAY:
		case PAY_UNION: {
			String no = System.currentTimeMillis() + "" + (++counter);
			String leitingno = "LT" + no;
			orders.put(leitingno, Boolean.FALSE);
			lastLeitingno = leitingno;
			String order = PAY_WECHAT.equals(path)
					? json("payno", "P" + no, "leitingno", leitingno, "mweb_url", "http://localhost:" + getPort() + WECHAT_PAGE + "?no=" + leitingno)
					: json("payno", "P" + no, "leitingno", leitingno);
			return json("status", "success", "message", order);
		}
		case PAY_RESULT:
			return Boolean.TRUE.equals(orders.get(form.get("pritatixNo"))) ? "success" : "unpaid";
		case CHECK_DEVICE: {
			boolean seen = !devices.add(String.valueOf(form.get("device")));
			return json("status", "success", "type", seen ? "1" : "0");
		}
		case WECHAT_PAGE:
			return "<html><body><a href=\"weixin://wap/pay?no=" + form.get("no") + "\">pay</a></body></html>";
		default:
			return null;
		}
	}

	private Account bySid(String sid) {
		for (Account a : accounts.values()) {
			if (a.sid.equals(sid)) {
				return a;
			}
		}
		return null;
	}

	private String loggedIn(Account a) {
		return json("status", "success", "type", "1", "message", json("sid", a.sid, "cookie", a.cookie, "bind", a.bind,
				"realNameAuth", a.realNameAuth, "registTime", a.registTime, "adult", a.adult, "warnEndDate", a.warnEndDate,
				"username", a.username, "isFast", a.isFast));
	}

	private String fail(String message) {
		return json("status", "fail", "type", "2", "message", message);
	}

	/** A JSON object of the given key, value pairs, in order; null values are left out. */
	private String json(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return gson.toJson(m);
	}
}
