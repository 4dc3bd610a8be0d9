/*
 * Exposes account actions to JavaScript running in the WebView through methods annotated with
 * @JavascriptInterface, using the activity and userBean passed to the BaseObject constructor. Some
 * methods build encrypted cookie or password strings with the fixed key "pritatix". Some read bind
 * state from userBean. Others hand control to the PritatixSDK singleton and then finish the
 * hosting activity. getBindStatus posts to the account server and stores the bound phone on
 * userBean, and getBindPhoneNumber then returns that stored value, so JavaScript should call
 * getBindStatus first.
 */
package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixConstant;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

/**
 * 帐号相关接口
 *
 */
public class AccountObject extends BaseObject {

	/**
	 * Appended to the configured account URL in getBindStatus to form the endpoint that is posted
	 * to.
	 */
	public static final String PRITATIX_PHONE_GET_BIND_MSG = "/terrace/mobile/getPhoneBindMessage.do";

	public AccountObject(Activity activity, WebView webView, UserBean userBean) {
		super(activity, webView, userBean);
	}

	/**
	 * 登入页，获取用户登入cookie
	 * @param username
	 * @return
	 */
	@JavascriptInterface
	public String getCookie(String username) {
		// The plaintext is username and the "game" property joined by "|". For example, "alice"
		// with game "g1" gives "alice|g1" before encryption.
		return CookieUtil.encryptMsg(username + "|" + PropertiesUtil.getPropertiesValue("game"), "pritatix");
	}

	/**
	 * 获取用户绑定信息
	 * @return
	 */
	@JavascriptInterface
	public String getUserBind() {
		// Falls back to an empty string, so JavaScript always receives a string even with no user
		// or bind value.
		return (userBean != null && userBean.getBind() != null) ? userBean.getBind() : "";
	}

	/**
	 * 获取用户绑定手机
	 * @return
	 */
	@JavascriptInterface
	public String getUserPhoneBind() {
		// Falls back to "0" when the user or phone-bind value is missing.
		return (userBean != null && userBean.getPhoneBind() != null) ? userBean.getPhoneBind() : "0";
	}

	@JavascriptInterface
	public String getCodeCookie(String code) {
		return CookieUtil.encryptMobileCodeCookie(code, "pritatix");
	}

	/**
	 * 使用DES加密
	 * @param pwd
	 * @return
	 */
	@JavascriptInterface
	public String getDesPwd(String pwd) {
		// Stays empty if DESPlus throws, so a "" return means encryption failed after the toast
		// was shown.
		String password = "";
		try {
			DESPlus des = new DESPlus("pritatix");
			password = des.encrypt(pwd);
		} catch (Exception exp) {
			Toast.makeText(activity, "加密失败", Toast.LENGTH_LONG).show();
		}
		return password;
	}

	/**
	 * 注册帐号
	 * @param username 用户名
	 * @param password 密码
	 * @return
	 */
	@JavascriptInterface
	public String getRegisterCookie(String username, String password) {
		// Uses the same pipe-joined format as getCookie with the password in the middle, for
		// example "alice|pw|g1".
		return CookieUtil.encryptMsg(username + "|" + password + "|" + PropertiesUtil.getPropertiesValue("game"), "pritatix");
	}

	@JavascriptInterface
	public String goHome() {
		// switchAccount also finishes the activity; the empty string only gives JavaScript a
		// return value.
		switchAccount();
		return "";
	}

	@JavascriptInterface
	public String goProtocol() {
		PritatixSDK.getInstance().protocol(null);
		return "";
	}

	/**
	 * 跳转到客服
	 */
	@JavascriptInterface
	public void findGm() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(PritatixConstant.FIND_GM);
		intent.setData(content_url);
		activity.startActivity(intent);
	}

	/**
	 * 切换帐号
	 */
	@JavascriptInterface
	public void switchAccount() {
		// Notifies the SDK before finishing, so the switch is requested while the activity still
		// exists.
		PritatixSDK.getInstance().switchAccount(null);
		activity.finish();
	}

	/**
	 * 获取帐号绑定状态
	 * @return
	 */
	@JavascriptInterface
	public String getBindStatus() {
		String result;
		// Reads userBean without a null check, so this method needs a logged-in user. The cookie
		// is derived from the session id.
		String cookie = CookieUtil.encryptMobileCookie(userBean.getSid(), "pritatix");
		// A fresh bean carries only sid, username, cookie and URL, and its toString() is sent as
		// the request body.
		UserBean bean = new UserBean();
		bean.setSid(userBean.getSid());
		bean.setUsername(userBean.getUsername());
		bean.setCookie(cookie);
		bean.setUrl(SdkConfigUtil.getSdkConfig().getAccountUrl() + PRITATIX_PHONE_GET_BIND_MSG);
		HttpReturnBean rbean = HttpUtil.httpPostJson(HttpReturnBean.class, bean.getUrl(),
				bean.toString(), 5000);
		// A null response is returned to JavaScript as a fixed "system busy" message instead of a
		// status value.
		if (rbean == null) {
			result = "系统繁忙，请稍后再试。";
		} else {
			// Stores the bound phone on the shared userBean, which is where getBindPhoneNumber
			// reads it.
			userBean.setPhone(rbean.getBindPhone());
			result = rbean.getStatus();
		}
		return result;
	}

	/**
	 * 获取已经绑定的手机号
	 * @return
	 */
	@JavascriptInterface
	public String getBindPhoneNumber() {
		// Returns whatever getBindStatus last stored, or the value userBean held before any such
		// call.
		return userBean.getPhone();
	}

	/**
	 * 实名认证成功
	 *
	 * @param adult    是否成年
	 */
	@JavascriptInterface
	public void realNameAuthSuccess(String adult) {
		// Records the adult flag and sets real-name auth to "1" before the serialized user is
		// passed to loginNotify.
		userBean.setAdult(adult);
		userBean.setRealNameAuth("1");
		PritatixSDK.getInstance().loginNotify(userBean.objToStr());
		activity.finish();
	}

	/**
	 * 升级结果回调
	 */
	@JavascriptInterface
	public void bindResult(boolean success) {
		// Only a successful result logs out, asks the user to log in again and closes the page;
		// false leaves the page open.
		if (success) {
			PritatixSDK.getInstance().logout(null);
			Toast.makeText(activity, "升级成功，请重新登录！", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

}
