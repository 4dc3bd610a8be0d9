/*
 * Process-wide account store. The logged-in user lives only in memory. The login history (a JSON
 * list) and the auto-login name (a plain string) live in the pritatix_user SharedPreferences file,
 * and the guest account lives in a properties file on external storage. saveNewUser and userLogout
 * move a user into and out of the logged-in state and set or clear the auto-login name. The
 * reminder methods build CustomAlertDialogs through showReminder and report back through
 * IOnLoginListener or a Handler message.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.activity.SDKActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 帐号管理：登录用户、历史帐号（SharedPreferences）及游客帐号（外部存储文件），以及登录时的各种提醒
 */
public class PritatixUserManager {

	private static final String PREF_FILE = "pritatix_user";
	private static final String KEY_USERS = "users";			/** 历史帐号，最近登录的在前 */
	private static final String KEY_AUTO_LOGIN = "autoLogin";	/** 自动登录的用户名，注销后为空 */
	private static final String GUEST_DIR = "pritatix";
	private static final String GUEST_FILE = "guest.properties";

	private static PritatixUserManager mInstance;

	/**
	 * Held in memory only, so it is null again after the process restarts, even while autoLogin is
	 * still set.
	 */
	private UserBean mLoginUser;

	public static synchronized PritatixUserManager getInstance() {
		if (mInstance == null) {
			mInstance = new PritatixUserManager();
		}
		return mInstance;
	}

	/**
	 * 自动登录帐号，没有时为 null
	 */
	public UserBean getAutoLoginUser(Context context) {
		String username = PreferencesUtil.getPreferences(context, PREF_FILE, KEY_AUTO_LOGIN);
		if (TextUtils.isEmpty(username)) {
			return null;
		}
		// If the stored name is no longer in the history list, the result is null as well.
		return findUser(context, username);
	}

	/**
	 * 登录成功：成为当前用户，并排在历史帐号首位
	 */
	public void saveNewUser(Context context, UserBean userBean) {
		mLoginUser = userBean;
		List<UserBean> users = loadUsers(context);
		// History [a, b, c] with b saved gives [b, a, c], and a new d gives [d, a, b, c], so the
		// saved name always ends up exactly once, at the front.
		removeUser(users, userBean.getUsername());
		users.add(0, userBean);
		saveUsers(context, users);
		PreferencesUtil.setPreferences(context, PREF_FILE, KEY_AUTO_LOGIN, userBean.getUsername());
	}

	public boolean isUserLogin() {
		return mLoginUser != null;
	}

	public UserBean getLoginUser() {
		return mLoginUser;
	}

	/**
	 * 注销：清除当前用户，下次不再自动登录
	 */
	public void userLogout(Context context) {
		mLoginUser = null;
		// The history entry stays, so the account remains listed with its saved password; only the
		// logged-in state and auto-login are cleared.
		PreferencesUtil.setPreferences(context, PREF_FILE, KEY_AUTO_LOGIN, "");
	}

	public String getGuestUserName() {
		UserBean guest = loadGuestUser();
		return guest == null ? "" : guest.getUsername();
	}

	public boolean isGuestUser(String userName) {
		// Reads the guest file on each call; an empty or null name never matches, even when no
		// guest is stored and getGuestUserName returns "".
		return !TextUtils.isEmpty(userName) && userName.equals(getGuestUserName());
	}

	/**
	 * 快速注册请求：游戏、渠道及设备序列号
	 */
	public UserBean createGuestUser(Context context) {
		UserBean userBean = new UserBean();
		userBean.setGame(PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
		userBean.setChannelNo(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
		userBean.setSerial(PhoneUtil.getUniqueSerial(context));
		return userBean;
	}

	/**
	 * 读取外部存储中保存的游客帐号，没有时为 null
	 */
	public UserBean loadGuestUser() {
		// The file sits in a pritatix folder at the root of external storage, outside the app's
		// private data.
		Properties properties = PropertiesUtil.loadConfig(getGuestDir(), GUEST_FILE);
		String username = properties.getProperty("username");
		if (TextUtils.isEmpty(username)) {
			return null;
		}
		UserBean userBean = new UserBean();
		userBean.setUsername(username);
		// Only username and userpwd are kept for the guest; all other fields stay null.
		userBean.setUserpwd(properties.getProperty("userpwd"));
		return userBean;
	}

	public boolean saveGuestUser(UserBean userBean) {
		Properties properties = new Properties();
		properties.setProperty("username", userBean.getUsername());
		properties.setProperty("userpwd", userBean.getUserpwd());
		return PropertiesUtil.saveConfig(getGuestDir(), GUEST_FILE, properties);
	}

	public List<String> getUserHistoryList(Context context) {
		List<String> names = new ArrayList<String>();
		for (UserBean userBean : loadUsers(context)) {
			names.add(userBean.getUsername());
		}
		return names;
	}

	/**
	 * 历史帐号的明文密码，保存的是 PritatixSdkUser 密钥加密的密文
	 */
	public String getPassword(Context context, String username) {
		UserBean userBean = findUser(context, username);
		if (userBean == null) {
			return "";
		}
		try {
			// Decrypts with the same key PritatixSdkUser uses; a missing user and a value that
			// fails to decrypt both give "", so callers cannot tell them apart.
			return new DESPlus(PritatixSdkUser.ENCRYPT_KEY).decrypt(userBean.getUserpwd());
		} catch (Exception e) {
			return "";
		}
	}

	public void deleteByUsername(Context context, String username) {
		List<UserBean> users = loadUsers(context);
		removeUser(users, username);
		saveUsers(context, users);
		// autoLogin is cleared only when it named the deleted user; the in-memory logged-in user
		// is left as it is.
		if (username.equals(PreferencesUtil.getPreferences(context, PREF_FILE, KEY_AUTO_LOGIN))) {
			PreferencesUtil.setPreferences(context, PREF_FILE, KEY_AUTO_LOGIN, "");
		}
	}

	/**
	 * 游客登录提醒绑定帐号：继续游戏完成登录；绑定则完成登录后打开帐号中心
	 */
	public void remindFastRegister(final Activity activity, final IOnLoginListener listener, UserBean userBean) {
		showReminder(activity, ResUtil.getString(activity, "lt_fast_login_title"),
				ResUtil.getString(activity, "lt_fast_login_toast_msg1"),
				"lt_fast_login_button1_text", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLogin("");
					}
				},
				"lt_fast_login_button2_text", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons finish the login; this one then opens the account center on
						// top of the game.
						listener.onLogin("");
						PritatixSDK.getInstance().accountCenter(null);
					}
				});
	}

	/**
	 * 未实名提醒：去认证则打开实名页面，由页面完成登录；下次再说则直接完成登录
	 */
	public void remindRealnameAuth(final Activity activity, final IOnLoginListener listener, final UserBean userBean) {
		showReminder(activity, ResUtil.getString(activity, "lt_hint_text"),
				ResUtil.getString(activity, "lt_realname_auth_toast_msg1"),
				"lt_go_realname_auth_text", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The page URL is the configured account host plus /mobile/V4_0_0/ and the
						// real-name page path; the user goes over as objToStr JSON, which
						// SDKActivity turns back into a UserBean for AccountObject.
						String url = SdkConfigUtil.getSdkConfig().getAccountUrl() + "/mobile/V4_0_0/" + PritatixConstant.PAGE_URL_REALNAME_AUTH;
						SDKActivity.start(activity, AccountObject.class.getName(), url, userBean.objToStr(), null);
					}
				},
				"lt_next_time_text", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onLogin("");
					}
				});
	}

	/**
	 * 密码泄露提醒，需在 warnEndDate 之前修改密码
	 */
	public void passwordLeakReminder(Activity activity, String username, String warnEndDate) {
		// The leak message resource holds the placeholder XXX, which is replaced with warnEndDate;
		// the single button has no listener.
		showReminder(activity, ResUtil.getString(activity, "lt_warn_text") + " " + username,
				ResUtil.getString(activity, "lt_password_leak_toast_msg").replace("XXX", warnEndDate),
				"lt_confirm_text", null, null, null);
	}

	/**
	 * 游客不能支付：提醒绑定帐号，并以支付失败（what 6）通知游戏
	 */
	public void remindGuestUserPay(final Activity activity, Handler handler) {
		String msg = ResUtil.getString(activity, "lt_fast_login_pay_toast_msg");
		showReminder(activity, ResUtil.getString(activity, "lt_hint_text"), msg,
				"lt_bind_text", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PritatixSDK.getInstance().accountCenter(null);
					}
				},
				"lt_cancel_text", null);

		// The failure message is sent as soon as the dialog is shown, not after a button press, so
		// the game is told of the refusal whichever button the user picks.
		Message message = handler.obtainMessage(6);
		Bundle data = new Bundle();
		data.putString("resultMsg", msg);
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * 提示框，按钮文字为字符串资源名，negativeText 为 null 时只有一个按钮
	 */
	private void showReminder(Activity activity, String title, String message,
			String positiveText, DialogInterface.OnClickListener positive,
			String negativeText, DialogInterface.OnClickListener negative) {
		CustomAlertDialog dialog = new CustomAlertDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Button labels are resource names resolved here, unlike the title and message, which
		// callers pass already resolved.
		dialog.setPositiveButton(ResUtil.getString(activity, positiveText), positive);
		if (negativeText != null) {
			dialog.setNegativeButton(ResUtil.getString(activity, negativeText), negative);
		}
		dialog.create().show();
	}

	private String getGuestDir() {
		return Environment.getExternalStorageDirectory() + "/" + GUEST_DIR;
	}

	private UserBean findUser(Context context, String username) {
		for (UserBean userBean : loadUsers(context)) {
			if (username.equals(userBean.getUsername())) {
				return userBean;
			}
		}
		return null;
	}

	private List<UserBean> loadUsers(Context context) {
		String json = PreferencesUtil.getPreferences(context, PREF_FILE, KEY_USERS);
		// When Gson yields null, as when no list is stored, an empty mutable list is returned so
		// callers can add to it and remove from it.
		List<UserBean> users = new Gson().fromJson(json, new TypeToken<List<UserBean>>() {}.getType());
		return users == null ? new ArrayList<UserBean>() : users;
	}

	private void saveUsers(Context context, List<UserBean> users) {
		PreferencesUtil.setPreferences(context, PREF_FILE, KEY_USERS, new Gson().toJson(users));
	}

	private void removeUser(List<UserBean> users, String username) {
		// Walking backwards keeps the remaining indexes valid after each removal, so every entry
		// with that name is dropped.
		for (int i = users.size() - 1; i >= 0; i--) {
			if (username.equals(users.get(i).getUsername())) {
				users.remove(i);
			}
		}
	}
}
