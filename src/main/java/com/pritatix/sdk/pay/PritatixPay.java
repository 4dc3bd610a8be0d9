/*
 * Runs one payment, from the game's request to its result callback. pay stores the parameter map
 * and the callback, and once the request under permission code 4 is granted it opens PayActivity.
 * sureOrder, given the chosen way, builds the order URL, looks up the IPayService and posts the
 * map from a worker thread. A good reply is parsed into a PayBean and handed to the service, and
 * failures of the request or the reply go through payFailNotify. Results reach mHandler, which
 * resets the busy flag and the progress tip, calls the callback and finishes mActivity.
 */
package com.pritatix.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PritatixPay {

	private static final String TAG = PritatixPay.class.getSimpleName();
	
	private static PritatixPay mInstance = null;
	public static final int PAYWAY_ALIPAY = 0;		/** 支付宝支付 */
	public static final int PAYWAY_WECHATPAY = 1;	/** 微信支付 */
	public static final int PAYWAY_UNIONPAY = 2;	/** 银联支付 */
	
	public static final int MSG_PAY_SUCCESS = 0;	/** 支付成功 */
	public static final int MSG_PAY_FAIL = 1;		/** 支付失败 */

	private Activity mActivity;						/** 当前界面 */
	
	private IPayCallback mPayCallback;				/** 游戏方支付结果回调 */
	private String mPayUrl = null;					/** 请求第三方支付中间服务器URL */
	private Map<String, Object> mPayInfo = null;	/** 请求第三方支付中间服务器参数 */
	private IPayService mIPayService = null;		/** 支付接口 */
	/**
	 * Set by sureOrder. It is cleared when mHandler handles any message, and also in the wechatpay
	 * branch when WeChat is not installed.
	 */
	private boolean isPaying = false;				/** 判断当前是否正在支付 */
	
	/**
	 * mHandler is created together with the instance, and a no-argument Handler binds to the
	 * Looper of the creating thread. The first call must therefore come from a thread that has a
	 * Looper.
	 */
	public static PritatixPay getInstance() {
		if (mInstance == null) {
			mInstance = new PritatixPay();
		}
		return mInstance;
	}
	
	/**
	 * 支付充值
	 * 
	 * @param activity 当前界面
	 * @param payInfo 充值参数
	 * @param callback 支付回调
	 */
	public void pay(Activity activity, Map<String, Object> payInfo, IPayCallback callback) {
		// The map is kept by reference. sureOrder later adds chargeChannel, pritatixNo and
		// sometimes unionVersion to this same map, and replaces extInfo in it.
		mPayInfo = payInfo;
		mPayCallback = callback;
		startPayActivity(activity);
	}
	
	/**
	 * 打开支付界面
	 * @param activity 当前界面
	 */
	private void startPayActivity(final Activity activity) {
		
		// 请求码 4
		PermissionUtil.requestPermission(activity, 4,
				ResUtil.getString(activity, "lt_request_permission_msg1"), 
				new PermissionUtil.PermissionGrant() {

			@Override
			public void onPermissionGranted(int requestCode) {
				Intent intent = new Intent();
				intent.setClass(activity, PayActivity.class);
				// The calling activity receives PayActivity's result under request code 1.
				activity.startActivityForResult(intent, 1);
			}
			
			// In this branch PayActivity is not opened, and the game callback gets fail with the
			// pay error text.
			@Override
			public void onPermissionRequest() {
				payFailNotify(ResUtil.getString(activity, "lt_pay_error_msg"));
			}
		});
	}
	
	/**
	 * 获取支付参数
	 */
	public Map<String, Object> getPayInfo() {
		return mPayInfo;
	}
	
	/**
	 * 请求支付中间服务器创建订单
	 * 
	 * @param activity 当前界面
	 * @param payWay 支付方式
	 */
	public void sureOrder(Activity activity, String payWay) {
		
		if (!isPaying) {
			
			// The flag is set before any checks, so each early exit below has to clear it.
			// payFailNotify does so through the handler, and the wechatpay branch does it
			// directly.
			isPaying = true;
			mActivity = activity;
			//加载中等待...
			ProgressUtil.showPayTip(activity, ResUtil.getString(activity, "lt_wait_order_msg"));
			
			// Goes through the handler, which also dismisses the progress tip shown just above.
			if (mPayInfo == null) {
				payFailNotify(ResUtil.getString(activity, "lt_order_info_null_msg"));
				return;
			}
			
			// Written into the caller's own map, so the value is sent to the server and stays in
			// the map afterwards.
			mPayInfo.put("chargeChannel", payWay);
			
			// The URL is the configured base plus a path. The path is the properties override if
			// it is non-empty, otherwise the PayConstant default, e.g. base + PRITATIX_PAY_ALIPAY.
			mPayUrl = SdkConfigUtil.getSdkConfig().getPayUrl();
			if ("alipay".equals(payWay)) {
				String aliPayUrl = PropertiesUtil.getPropertiesValue("aliPayUrl");
				if (!TextUtils.isEmpty(aliPayUrl)) {
					mPayUrl += aliPayUrl;
				} else {
					mPayUrl += PayConstant.PRITATIX_PAY_ALIPAY;
				}
			} else if ("wechatpay".equals(payWay)) {
				
				boolean isWeChatInstalled = PhoneUtil.isWechatAvilible(activity);
				// Without WeChat, the order is dropped and the game callback is not called. The
				// tip is dismissed, isPaying is cleared and only a toast is shown.
				if (!isWeChatInstalled) {
					ProgressUtil.dismissPayTip();
					isPaying = false;
					Toast.makeText(activity, "请安装微信后重试！", Toast.LENGTH_LONG).show();
					return;
				}
				String wechatPayUrl = PropertiesUtil.getPropertiesValue("wechatPayUrl");
				if (!TextUtils.isEmpty(wechatPayUrl)) {
					mPayUrl += wechatPayUrl;
				} else {
					mPayUrl += PayConstant.PRITATIX_PAY_WECHAT;
				}
			} else if ("unionpay".equals(payWay)) {
				// 银联支付
				mPayInfo.put("unionVersion", "5.0.0");
				String unionPayUrl = PropertiesUtil.getPropertiesValue("unionPayUrl");
				if (!TextUtils.isEmpty(unionPayUrl)) {
					mPayUrl += unionPayUrl;
				} else {
					mPayUrl += PayConstant.PRITATIX_PAY_UNION;
				}
			} else {
				// Any other way, including null, fails here before a service is looked up.
				payFailNotify(ResUtil.getString(activity, "lt_payway_error_msg"));
				return;
			}
			
			// This can be null when no service class exists for payWay. That only shows up after
			// the order succeeds, as error -11.
			mIPayService = PayServiceFactory.getInstance().getPayService(mActivity, payWay);
			// The HTTP post runs off the calling thread. Failures return to the handler's thread
			// through payFailNotify.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// A non-empty extInfo is replaced in the map by its UTF-8 URL-encoded form,
					// e.g. a b&c becomes a+b%26c. If encoding throws, the error is logged and the
					// original value is sent.
					if (null != mPayInfo.get("extInfo")
							&& !"".equals(mPayInfo.get("extInfo"))) {
						try {
							mPayInfo.put("extInfo", URLEncoder.encode(
									String.valueOf(mPayInfo.get("extInfo")), "utf-8"));
						} catch (Exception e) {
							BaseUtil.logErrorMsg(TAG, e.getMessage());
						}
					}
					
					// The map is sent as the key=value text from payFormat. A null result is
					// reported as error -1.
					BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class,
							mPayUrl, payFormat(mPayInfo),
							5000);
					
					if (baseBean == null) {
						//创建支付订单失败。-1
						payFailNotify(ResUtil.getString(mActivity, "lt_order_fail_msg")
								 + "-1");
					} else {
						// Either the status text success or 1 counts as accepted. The message
						// field then carries the order JSON for PayBean.
						if ("success".equals(baseBean.getStatus())
								|| "1".equals(baseBean.getStatus())) {
							// 支付报文解析
							String reqParams = baseBean.getMessage();
							if (TextUtils.isEmpty(reqParams)) {
								//创建支付订单失败。-9
								payFailNotify(ResUtil.getString(mActivity, "lt_order_fail_msg")
										 + "-9");
							} else {
								PayBean payBean = null;
								try {
									// A parse error is only logged, which leaves payBean null and
									// leads to error -10.
									payBean = new Gson().fromJson(reqParams, PayBean.class);
								} catch (Exception e) {
									BaseUtil.logDebugMsg(ConstantUtil.TAG, "数据解析异常");
								}
								if (payBean == null) {
									//创建支付订单失败。-10
									payFailNotify(ResUtil.getString(mActivity, "lt_order_fail_msg")
											 + "-10");
								} else {
									// pritatixNo is stored back into mPayInfo. The other four
									// values are copied from the request map, and a missing key
									// becomes the text "null".
									mPayInfo.put("pritatixNo", payBean.getLeitingno());
									payBean.setMoney(String.valueOf(mPayInfo.get("money")));
									payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
									payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
									payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
									if (null != mIPayService) {
										mIPayService.pay(mActivity, payBean);
									} else {
										//支付异常。-11
										payFailNotify(ResUtil.getString(mActivity, "lt_pay_error_msg")
												 + "-11");
									}
								}
							}
						} else {
							// On rejection, the error text is the server message with the numeric
							// type appended. For example, message Bad with type 3 gives Bad3, and
							// a type that is not a number gives Bad0.
							int resultCode = 0;
							try {
								resultCode = Integer.parseInt(baseBean.getType());
							} catch (Exception e) {
							}
							payFailNotify(baseBean.getMessage() + resultCode);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 支付成功通知
	 */
	public void paySuccessNotify() {
		mHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
	}
	
	/**
	 * 支付失败通知
	 */
	public void payFailNotify(String err) {
		// This only posts a message to mHandler, so it can be called from the worker thread. The
		// text becomes the argument to the callback's fail.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_PAY_FAIL;
		msg.obj = err;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 转换参数类型为字符串，以"&"符号分开
	 */
	private String payFormat(Map<String, Object> paramMap) {

		// Values go through String.valueOf with no encoding, so a null value is written as null.
		// Pairs follow the map's own iteration order. Example: a LinkedHashMap {money=6,
		// gameName=ab} gives money=6&gameName=ab.
		StringBuffer sbr = new StringBuffer("");

		Set<Entry<String, Object>> paramSet = paramMap.entrySet();

		for (Entry<String, Object> param : paramSet) {
			// An empty buffer marks the first pair, so & goes only between pairs. An empty map
			// returns empty text.
			if (!"".equals(sbr.toString())) {
				sbr.append("&");
			}
			sbr.append(param.getKey());
			sbr.append("=");
			sbr.append(String.valueOf(param.getValue()));
		}
		return sbr.toString();
	}
	
    @SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
    	
        public void handleMessage(Message msg) {
        	
        	// The reset runs before the callback, so the game can start a new payment from inside
        	// it.
        	ProgressUtil.dismissPayTip();
        	isPaying = false;
        	
            // Messages other than these two only reset the state and finish the activity.
            switch (msg.what) {
            case MSG_PAY_SUCCESS:
                if (null != mPayCallback) {
                	mPayCallback.success();
                }
                break;
            case MSG_PAY_FAIL:
                if (null != mPayCallback) {
                	mPayCallback.fail(String.valueOf(msg.obj));
                }
                break;
            }

            // mActivity is the activity last passed to sureOrder. It stays null, so nothing is
            // finished, when a failure arrives before any sureOrder call, such as from the
            // permission branch.
            if (null != mActivity) {
            	mActivity.finish();
            }
        }
    };

	/**
	 * Returns null until sureOrder has looked up a service, or when that lookup found no class.
	 */
	public String onActivityResult(int requestCode, int resultCode, Intent data) {
		return null == mIPayService ? null : mIPayService.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs on the handler's thread. mActivity is cast to PayActivity, so the activity given to
	 * sureOrder must be a PayActivity.
	 */
	public void showPayResult(final boolean result, final String msg) {
		
		mHandler.post(new Runnable() {
			
	        public void run() {
	        	((PayActivity)mActivity).showPayResultPage(result, msg);
	        }
	    });
	}
}
