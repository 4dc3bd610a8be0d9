/*
 * Relays a game's scripting layer to PritatixSDK and back. init stores the Lua interface, starts
 * the SDK on ToolUtil.currentActivity, and builds the one callback that turns each SDK result into
 * a call to a named Lua function, with the JSON string passed on unchanged. The action methods
 * post their SDK call to the UI thread and return at once, so results arrive later through that
 * callback. Failures are printed, and posted through ToolUtil.postErrorLog when they carry a
 * message. The property getters and encryptMobileCookie run on the caller's thread, and the
 * lifecycle methods forward to the SDK once init has set the flag.
 */
package com;

import android.content.Intent;
import android.util.Log;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.CookieUtil;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the PritatixSDK to the Lua side. All state is static, so every instance shares one
 * callback, one Lua interface and one init flag.
 */
public class ChannelDelegate {
	private static final String TAG = "ChannelDelegate";
	/**
	 * Handed to every SDK action below; it stays null until init runs, so any action invoked
	 * earlier passes null to the SDK.
	 */
	private static IPritaTixCallback sCallback;
	/**
	 * Only written by init and only read through getLuaInterface; this class itself sends results
	 * through ToolUtil.callLuaCallBack instead.
	 */
	private static CallLuaInterface sLuaInterface;
	/**
	 * Set only after initSDK returns, so if initSDK throws, the flag stays false and the lifecycle
	 * forwarders stay silent.
	 */
	private static boolean sInited = false;

	/**
	 * Must run before any action or lifecycle method. Calling it again re-runs initSDK and
	 * replaces both the Lua interface and the callback for every instance.
	 */
	public void init(CallLuaInterface luaInterface) {
		ChannelDelegate.sLuaInterface = luaInterface;

		PritatixSDK.initSDK(ToolUtil.currentActivity);
		sInited = true;

		// Each handler logs the payload and passes it as-is to a Lua function. The Lua side must
		// define those names exactly as spelled here, including the differing case of "Pritatix"
		// and "PritaTix" and of "CallBack" and "Callback".
		sCallback = new IPritaTixCallback() {
			@Override
			public void loginCallBack(String jsonParams) {
				Log.d(TAG, "loginCallBack : jsonParams = " + jsonParams);
				ToolUtil.callLuaCallBack("onPritatixLoginCallBack", jsonParams);
			}

			@Override
			public void loginOutCallBack(String jsonParams) {
				Log.d(TAG, "loginOutCallBack : jsonParams = " + jsonParams);
				ToolUtil.callLuaCallBack("onPritaTixLogoutCallback", jsonParams);
			}

			@Override
			public void payCallBack(String jsonParams) {
				Log.d(TAG, "payCallBack : jsonParams = " + jsonParams);
				ToolUtil.callLuaCallBack("onPritaTixPayCallback", jsonParams);
			}

			@Override
			public void quitCallBack(String jsonParams) {
				Log.d(TAG, "quitCallBack : jsonParams = " + jsonParams);
				ToolUtil.callLuaCallBack("onPritaTixQuitCallback", jsonParams);
			}
		};
	}

	/**
	 * Returns null until init has been called.
	 */
	public static CallLuaInterface getLuaInterface() {
		return ChannelDelegate.sLuaInterface;
	}

	public static void login() {
		Log.d(TAG, "login");
		// Posting to the UI thread means login returns before the SDK acts. The outcome reaches
		// Lua only through loginCallBack, and only if the SDK invokes it.
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().login(sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					// An exception without a message is only printed; nothing is posted.
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "login Exception: "
								+ e.getMessage());
					}
				}

			}
		});
	}


	/**
	 * Same threading and error handling as login, with the same shared callback.
	 */
	public static void wxLogin() {
		Log.d(TAG, "wxLogin");
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().wxLogin(sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "wxLogin Exception: "
								+ e.getMessage());
					}
				}

			}
		});
	}

	public static void qqLogin() {
		Log.d(TAG, "qqLogin");
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().qqLogin(sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "qqLogin Exception: "
								+ e.getMessage());
					}
				}

			}
		});
	}

	public static void logout() {
		Log.d(TAG, "logout");
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().logout(sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "logout Exception: "
								+ e.getMessage());
					}
				}

			}
		});
	}

	/**
	 * Reads the SDK property synchronously; the result is true only when the value is exactly "1".
	 * For example, "0" or "true" both give false.
	 */
	public static boolean isConfirmExit() {
		String exitGame = PritatixSDK.getInstance().getPropertiesValue("exitGame");
		return exitGame.equals("1");
	}

	public static void showAccountCenter() {
		Log.d(TAG, "showAccountCenter");
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().accountCenter(sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "showAccountCenter Exception:"
										+ e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * Expects a JSON object with roleLevel, roleName and gameZone. getString turns a numeric value
	 * into text, so {"roleLevel":10,...} passes "10". A missing key throws JSONException, which is
	 * the only exception caught here, unlike the other actions.
	 */
	public static void showHelper(final String jsonParams) {
		Log.d(TAG, "showHelper: jsonParams = "
				+ jsonParams);
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject jsonObj = new JSONObject(jsonParams);
					String roleLevel = jsonObj.getString("roleLevel");
					String roleName = jsonObj.getString("roleName");
					String gameZone = jsonObj.getString("gameZone");
					PritatixSDK.getInstance().helper(roleLevel,roleName,gameZone,sCallback);
				} catch (JSONException e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "showHelper JSONException:"
										+ e.getMessage());
					}
				}
			}
		});
	}

	public static void switchAccount() {
		Log.d(TAG, "switchAccount");
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().switchAccount(sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "switchAccount Exception:"
								+ e.getMessage());
					}
				}
			}
		});
	}

	public static void activateAccount() {
		Log.d(TAG, "activateAccount");
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().activate(sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "activateAccount Exception:"
								+ e.getMessage());
					}
				}

			}
		});
	}

	public static String getChannelType() {
		return PritatixSDK.getInstance().getPropertiesValue("channelType");
	}

	public static String getMedia() {
		return PritatixSDK.getInstance().getPropertiesValue("media");
	}

	/**
	 * The JSON string is passed to the SDK without parsing; createRoleReport and levelUpReport
	 * follow the same pattern.
	 */
	public static void loginReport(final String jsonParams) {
		Log.d(TAG, "loginReport:jsonParams = " + jsonParams);
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().loginReport(jsonParams,sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "loginReport Exception:"
								+ e.getMessage());
					}
				}

			}
		});
	}

	public static void createRoleReport(final String jsonParams) {
		Log.d(TAG, "createRoleReport:jsonParams = " + jsonParams);
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				try {
					PritatixSDK.getInstance().createRoleReport(jsonParams, sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "createRoleReport Exception:"
								+ e.getMessage());
					}
				}

			}
		});

	}

	public static void levelUpReport(final String jsonParams) {
		Log.d(TAG, "levelUpReport:jsonParams = " + jsonParams);
		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().levelUpReport(jsonParams,sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "levelUpReport Exception:"
								+ e.getMessage());
					}
				}

			}
		});
	}

	public void batchQuerySkuPrice(String skuStr, String accountInfo) {
	}

	/**
	 * Runs synchronously on the caller's thread and returns whatever CookieUtil produces.
	 */
	public static String encryptMobileCookie(String sid, String key) {
		Log.d(TAG, "encryptMobileCookie");
		return CookieUtil.encryptMobileCookie(sid, key);
	}

	/**
	 * The payment result comes back through payCallBack, reaching Lua as onPritaTixPayCallback.
	 */
	public static void pay(final String jsonParams) {
		Log.d(TAG, "pay: jsonParams = " + jsonParams);

		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().pay(jsonParams, sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "pay Exception:"
								+ e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * This is an instance method, unlike the other actions. The quit result reaches Lua as
	 * onPritaTixQuitCallback.
	 */
	public void exitSystem() {
		Log.d(TAG, "exitSystem");

		ToolUtil.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					PritatixSDK.getInstance().quit(sCallback);
				} catch (Exception e) {
					e.printStackTrace();
					if (e.getMessage() != null) {
						ToolUtil.postErrorLog(TAG, "exitSystem Exception:"
								+ e.getMessage());
					}
				}
			}
		});
	}

	public void onServerRechargeOk(String sku, String serverTime, Integer gem) {
	}

	public void purchase(Map<String, String> args) {
	}

	// Activity周期函数转接

	public void onResume() {
		// Each lifecycle forwarder checks sInited, so events that arrive before init are dropped
		// rather than sent to an SDK that has not been started.
		if (sInited) {
			PritatixSDK.getInstance().onResume();
		}
	}

	public void onStart() {
		if (sInited) {
			PritatixSDK.getInstance().onStart();
		}
	}

	public void onStop() {
		if (sInited) {
			PritatixSDK.getInstance().onStop();
		}
	}

	public void onPause() {
		if (sInited) {
			PritatixSDK.getInstance().onPause();
		}
	}

	public void onDestroy() {
		if (sInited) {
			PritatixSDK.getInstance().onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (sInited) {
			PritatixSDK.getInstance().onNewIntent(intent);
		}
	}

	/**
	 * Not gated by sInited, so activity results are forwarded even before init.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
