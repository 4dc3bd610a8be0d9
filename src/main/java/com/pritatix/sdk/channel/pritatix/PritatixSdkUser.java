/*
 * Runs the SDK's account login, guest fast registration and payment flows, and reports each
 * outcome to the caller through a Handler. Login and registration fill in a UserBean, encrypt or
 * decrypt its password with the shared DES key, and post it as JSON on a new thread. The URL is a
 * path joined onto the configured login base URL. Success sends message what 0 (arg1 1 after
 * registration, 0 after login). Failure sends what 2, with status, memo and isAuto in its Bundle.
 * Payment turns the game's JSON into a signed parameter map, hands it to PritatixPay, and reports
 * what 5 on success or 6 on failure.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * SDK核心业务处理类：如SDK登录、注册、充值等核心业务逻辑处理类
 */
public class PritatixSdkUser {

	//加密密钥
	static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

	/**
	 * Used to read string resources and device data, to own the progress dialog, and passed to
	 * PritatixPay.
	 */
	private Activity mActivity;
	/**
	 * Receives every result message, including those posted from the background request threads.
	 */
	private Handler mHandler;
	//当前游戏编码
	private String mGame;
	//当前渠道编码
	private final String mChannelNo = "110001";
	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param handler
	 */
	public PritatixSdkUser(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
		// Read once at construction and reused for each login bean and in the payment signature.
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
	}

	/**
	 * 登录SDK
	 * 
	 * @param userName
	 * @param password
	 */
	public void doSdkLogin(String userName, String password) {
		UserBean bean = new UserBean();
		// Both arguments are trimmed here, so neither may be null.
		bean.setUsername(userName.trim());
		String despwd = null;
		try {
			DESPlus des = new DESPlus(ENCRYPT_KEY);
			// The password is DES-encrypted before the bean overload runs, because a manual login
			// puts this encrypted value into its request key.
			despwd = des.encrypt(password.trim());
		} catch (Exception e) {
			String memo = ResUtil.getString(mActivity,"lt_encrypt_fail_msg");
			// Status -3 marks a local encryption or data failure; this entry point is never
			// automatic, so isAuto is false.
			loginFailNotify(String.valueOf(-3), memo, false);
			return;
		}
		bean.setUserpwd(despwd);
		doSdkLogin(bean, false);
	}

	/**
	 * 登录SDK
	 * 
	 * @param bean
	 * @param isAuto
	 */
	public void doSdkLogin(UserBean bean, boolean isAuto) {
		// 开启加载层；取消后请求的结果不再通知
		final AtomicBoolean cancelled = new AtomicBoolean();
		// Cancelling the dialog sets the flag and reports status -2 at once. The worker thread
		// checks the flag after its request returns, so a cancelled login does not also report a
		// server result.
		ProgressUtil.show(mActivity, ResUtil.getString(mActivity,"lt_hint_text"), ResUtil.getString(mActivity,"lt_wait_login_msg"),
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelled.set(true);
						String memo = ResUtil.getString(mActivity,"lt_user_cancel_login_msg");
						loginFailNotify(String.valueOf(-2), memo, isAuto);
					}
				});
		bean.setGame(mGame);
		bean.setChannelNo(mChannelNo);
		//是否需要激活
		bean.setNeedActivate(SdkConfigUtil.getSdkConfig().getNeedActivate());
		
		// An automatic login arrives with the stored encrypted password. It is kept in pwd,
		// decrypted into userpwd for the check request, and put back from pwd on success.
		if(isAuto){
			bean.setPwd(bean.getUserpwd());
			DESPlus des;
			try {
				des = new DESPlus(ENCRYPT_KEY);
				bean.setUserpwd(des.decrypt(bean.getUserpwd()));
			} catch (Exception e) {
				loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity,"lt_encrypt_fail_msg"), isAuto);
				return;
			}
			bean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PritatixConstant.PRITATIX_CHECKLOGIN);
			//生成cookie，用于登录比对
			String cookie = CookieUtil.encryptMobileCookie(bean.getSid(), ENCRYPT_KEY);
			// The cookie is built from the bean's existing sid, so an automatic login needs a sid
			// already set.
			bean.setCookie(cookie);
		}else{
			// A manual login sends the device serial and an encrypted key instead of a cookie.
			bean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PritatixConstant.PRITATIX_LOGIN);
			//硬件序列号
			bean.setSerial(PhoneUtil.getUniqueSerial(mActivity));
			//用户名+密码+游戏编码
			String key = CookieUtil.encryptMsg(bean.getUsername() + "|" + bean.getUserpwd() + "|" + bean.getGame(),
					ENCRYPT_KEY);
			// The key encrypts username, encrypted password and game code joined by "|", e.g.
			// "user1|<ciphertext>|g01".
			bean.setKey(key);
		}
		// A final reference is needed so the anonymous Runnable can read the bean.
		final UserBean userBean = bean;

		// The POST runs on a new thread with a 25000 ms timeout, so this method returns at once
		// and every outcome arrives later as a Handler message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				BaseBean rbean = HttpUtil.httpPostJson(BaseBean.class, userBean.getUrl(),
						userBean.toString(), 25000);
				if (cancelled.get()) {
					return;
				}
				// A null result means the response could not be read, reported as -3.
				if (rbean == null) {
					String memo = ResUtil.getString(mActivity,"lt_data_format_msg");
					loginFailNotify(String.valueOf(-3),memo, isAuto);
				} else if ("success".equals(rbean.getStatus())) {
					
					String message = rbean.getMessage();
					Gson g = new Gson();
					// On "success", the message field holds a JSON string that is parsed a second
					// time into the login data.
					HttpReturnBean dataBean = g.fromJson(message, HttpReturnBean.class);
					if(dataBean == null){
						String memo = ResUtil.getString(mActivity,"lt_login_fail_msg");
						// Status -4 covers a success response whose payload parsed to nothing.
						loginFailNotify(String.valueOf(-4),memo, isAuto);
						return;
					}
					
					userBean.setCookie(dataBean.getCookie());
					userBean.setWarnEndDate(dataBean.getWarnEndDate());
					userBean.setRealNameAuth(dataBean.getRealNameAuth());
		
					userBean.setRegistTime(dataBean.getRegistTime());
					// Any realNameAuth other than "1", including null, forces adult to "2". Only
					// verified accounts take the server's adult flag.
					if(!"1".equals(userBean.getRealNameAuth())){
						userBean.setAdult("2");
					}else{
						userBean.setAdult(dataBean.getAdult());
					}
					// A manual login takes sid and bind from the server. An automatic login
					// already has a sid, so it restores the encrypted password and takes the
					// username and fast-account flag from the server.
					if (!isAuto) {
						userBean.setSid(dataBean.getSid());
						userBean.setBind(dataBean.getBind());
					} else {
						userBean.setUserpwd(userBean.getPwd());
						userBean.setUsername(dataBean.getUsername());
						userBean.setIsFast(dataBean.getIsFast());
					}
					userBean.setStatus(rbean.getType());
					// isRegister is false here, so the handler sees arg1 0.
					loginSuccessNotify(userBean, false);
				} else {
					// Server-side failures pass the response type and message through unchanged as
					// status and memo.
					loginFailNotify(rbean.getType(), rbean.getMessage(), isAuto);
				}
			}
		}).start();
	}

	/**
	 * Posts what 0 with the UserBean as obj. arg1 tells the handler whether the user just
	 * registered (1) or logged in (0).
	 */
	public void loginSuccessNotify(UserBean bean, boolean isRegister) {
		Message msg = mHandler.obtainMessage();
		msg.obj = bean;
		if (isRegister) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	/**
	 * Posts what 2 for local failures (-2 cancel, -3 encryption or bad data, -4 empty payload) and
	 * for server failures alike.
	 */
	public void loginFailNotify(String status, String memo, boolean isAuto) {
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("status", status);
		data.putString("memo", memo);
		data.putBoolean("isAuto", isAuto);
		msg.what = 2;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * 快速注册
	 * 
	 * @param bean
	 */
	public void fastRegister(UserBean bean) {
		// No progress dialog or cancel flag is used here, and the timeout is 5000 ms. Game and
		// channel are not filled in, so the caller's bean must already carry what the server
		// needs.
		bean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PritatixConstant.PRITATIX_FAST_REGISTER);
		final UserBean userbean = bean;
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpReturnBean rbean = HttpUtil.httpPostJson(HttpReturnBean.class, userbean.getUrl(),
						userbean.toString(), 5000);
				if (rbean == null) {
					String memo = ResUtil.getString(mActivity,"lt_data_format_msg");
					loginFailNotify(String.valueOf(-3), memo, false);
				} else {
					// The message is looked up from the status before branching but is used only
					// in the failure branch.
					String msg = HttpReturnBean.getReturnMessage(rbean.getStatus());
					if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rbean.getStatus())) {
						UserBean userBean = new UserBean();
						userBean.setUsername(rbean.getUsername());
						// The password is kept in pwd as received, then DES-encrypted into
						// userpwd, the form an automatic login later decrypts.
						userBean.setPwd(rbean.getUserpwd());
						userBean.setSid(rbean.getSid());
						userBean.setBind(rbean.getBind());
						userBean.setCookie(rbean.getCookie());
						userBean.setRealNameAuth(rbean.getRealNameAuth());
						userBean.setRegistTime(rbean.getRegistTime());
						if(!"1".equals(userBean.getRealNameAuth())){
							userBean.setAdult("2");
						}else{
							userBean.setAdult(rbean.getAdult());
						}
						

						String  despwd = null;
						try {
							DESPlus des = new DESPlus(ENCRYPT_KEY);
							despwd = des.encrypt(rbean.getUserpwd());
						} catch (Exception e) {
							String memo = ResUtil.getString(mActivity,"lt_encrypt_fail_msg");
							loginFailNotify(String.valueOf(-3), memo, false);
							return;
						}
						userBean.setUserpwd(despwd);
						// Status is set to "1" locally rather than taken from the response.
						userBean.setStatus("1");
						
						// The guest user is saved before the handler is notified, so it is already
						// stored when the success message is handled.
						PritatixUserManager.getInstance().saveGuestUser(userBean);
						loginSuccessNotify(userBean, true);
						
					} else {
						// Registration failures use status "2" with the looked-up message.
						loginFailNotify("2", msg, false);
					}
				}
			}
		}).start();
	}

	public void doSdkPay(String jsonParams) {
		// The game's JSON becomes the server parameter map. The callback turns the payment outcome
		// into Handler messages.
		Map<String, Object> paramsMap = getPayParams(jsonParams);
		PritatixPay.getInstance().pay(mActivity, paramsMap, new IPayCallback() {
			
			@Override
			public void success() {
				// String.valueOf turns a missing pritatixNo or money into the text "null" rather
				// than failing.
				Map<String, Object> payInfo = PritatixPay.getInstance().getPayInfo();
				Message msg = mHandler.obtainMessage();
				msg.what = 5;
				Bundle data = new Bundle();
				data.putString("pritatixNo", String.valueOf(payInfo.get("pritatixNo")));
				data.putString("money", String.valueOf(payInfo.get("money")));
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void fail(String errMsg) {
				// Failure is reported as what 6 with the error text under resultMsg.
				Message msg = mHandler.obtainMessage();
				msg.what = 6;
				Bundle data = new Bundle();
				data.putString("resultMsg", errMsg);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 组装充值参数 <br>
	 * {<br>
	 * "money": 30,<br>
	 * "orderId": "test1111led",<br>
	 * "userId": "1000000000000001",<br>
	 * "roleId": "000102",<br>
	 * "roleName": "test",<br>
	 * "zoneId": "1",<br>
	 * "showGameArea": "是否在支付页面显示游戏区服",<br>
	 * "extInfo": "ywx de de ",<br>
	 * "notifyUri": "http://notify.example/callback"<br>
	 * }
	 * 
	 * @param strJson
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public Map<String, Object> getPayParams(String strJson) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			// Gson reads untyped JSON numbers as Double, so a money of 30 arrives here as 30.0.
			map = gson.fromJson(strJson, map.getClass());

		} catch (Exception e) {
			e.printStackTrace();
			// Unparseable JSON yields null instead of a map.
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		String game = mGame;
		params.put("channelNo", mChannelNo);
		params.put("game", game);
		params.put("imei", PhoneUtil.getImei(mActivity));
		params.put("apkSign", ApkUtil.getApkFileSign(mActivity));
		params.put("apkSize", ApkUtil.getApkSize(mActivity));
		params.put("productName", SdkConfigUtil.getSdkConfig().getProductName());
		params.put("gameName", PropertiesUtil.getPropertiesValue("gameName"));

		// Converting through String and Double to int turns 30.0 back into 30 (30.9 would become
		// 30). This keeps the signed and sent amount whole.
		map.put("money", Double.valueOf(String.valueOf(map.get("money"))).intValue());
		// Gives e.g. "110001#g01#test1111led#30#" followed by the key, which is then MD5-hashed to
		// hex.
		String signStr = mChannelNo + "#" + game + "#" + map.get("orderId") + "#" + map.get("money") + "#"
				+ ENCRYPT_KEY;
		String sign = DigestUtils.md5Hex(signStr).toLowerCase();
		params.put("sign", sign);
		// The pay cookie uses the game's userId, the game code and the whole-number money.
		String cookie = CookieUtil.createPayCookie(String.valueOf(map.get("userId")), game, String.valueOf(map.get("money")));
		params.put("cookie", cookie);
		
		// getLoginUser() is dereferenced directly, so a user must already be logged in.
		String userName = PritatixUserManager.getInstance().getLoginUser().getUsername();
		params.put("userName", userName);
		
		// The game's userId is sent as sid and orderId as gameOrderNo. zoneId and notifyUri are
		// renamed to gameArea and notifyUrl.
		params.put("sid", map.get("userId"));
		params.put("roleId", map.get("roleId"));
		params.put("roleName", map.get("roleName"));
		params.put("money", map.get("money"));
		params.put("gameOrderNo", map.get("orderId"));
		params.put("gameArea", map.get("zoneId"));
		params.put("notifyUrl", map.get("notifyUri"));
		params.put("extInfo", map.get("extInfo"));
		params.put("showGameArea",map.get("showGameArea"));

		return params;
	}
}
