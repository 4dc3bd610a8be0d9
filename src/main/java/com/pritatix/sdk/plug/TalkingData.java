/*
 * Initialises TalkingDataAppCpa and reports registrations, logins and payments to it as a monitor
 * plug driven by PlugManager. Each call is skipped while offline, and any exception, including
 * malformed JSON, is only logged. The userId from the latest register or login is kept so that
 * later payments are tied to it.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;

import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.math.BigDecimal;

import org.json.JSONObject;

public class TalkingData extends MonitorPlug {
	private Context mContext;
	/** 最近注册或登录的账号，充值按它上报 */
	private String mUserId;
	
	@Override
	public void init(Activity activity) {
		try {
			mContext = activity;
			//应用管理中获得的应用key
			String appKey = SdkConfigUtil.getSdkConfig().getTalkingDataAppKey();
			// 渠道ID
			String channelId = SdkConfigUtil.getSdkConfig().getTalkingDataChannelId();
			// If the device is offline here, the library is not initialised by this plug, but
			// later calls still run once connected.
			if(NetUtil.isConnected(activity)) {
				TalkingDataAppCpa.init(activity, appKey, channelId);
			}
		} catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "talkingData init 报错");
        }
	}

	@Override
	public void register(String userInfo) {
		try {
			if(NetUtil.isConnected(mContext)) {
				JSONObject rsp = new JSONObject(userInfo);
				// 上报注册账号
				mUserId = rsp.getString("userId");
				TalkingDataAppCpa.onRegister(mUserId);
			}
		} catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "talkingData register 报错");
        }
	}
	
	@Override
	public void login(String userInfo) {
		try {
			if(NetUtil.isConnected(mContext)) {
				JSONObject rsp = new JSONObject(userInfo);
				// 上报登录账号
				mUserId = rsp.getString("userId");
				TalkingDataAppCpa.onLogin(mUserId);
			}
		} catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "talkingData login 报错");
        }
	}

	@Override
	public void pay(String payInfo) {
		try {
			if(NetUtil.isConnected(mContext)) {
				JSONObject payRsp = new JSONObject(payInfo);
				// intValue truncates toward zero, so "6.99" reports 6. An absent money field gives
				// an empty string, which BigDecimal rejects, so nothing is sent. mUserId is null
				// until a register or login succeeds.
				BigDecimal money = new BigDecimal(payRsp.optString("money"));
				TalkingDataAppCpa.onPay(mUserId, payRsp.optString("pritatixNo"), money.intValue(), BaseConstantUtil.MONEY_CNY);
			}
		} catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "talkingData pay 报错");
        }
	}
	
}
