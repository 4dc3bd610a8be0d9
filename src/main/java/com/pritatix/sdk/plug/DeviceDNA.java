/*
 * Asks the backend on a background thread whether this device is already known for the configured
 * game and channel. It then stores the answer as "existing" through Main.setData and calls Main.go
 * only when the network is connected. The flag is written before Main.go runs, so that call always
 * finds it set.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;

import cn.shuzilm.core.Main;

import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Map;

public class DeviceDNA extends PlugBase {
	public static final String CHECK_DEVICE_EXIST = "/terrace/device_info!checkDeviceExist.action";
	
	@Override
	public void init(final Activity activity) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String game = PropertiesUtil.getPropertiesValue("game");
					String device = PhoneUtil.getImei(activity);
					String channelNo = PropertiesUtil.getPropertiesValue("channelType");
					String url = SdkConfigUtil.getSdkConfig().getPayUrl() + CHECK_DEVICE_EXIST;
					String request = "game=" + game + "&device=" + device + "&channelNo=" + channelNo;
					Map<String, String> rsp = HttpUtil.httpPostJson(Map.class, url, request, 5000);
					// A null response, a status other than "success", or a type other than "1" all
					// store "false". The 5000 passed above is the timeout argument given to
					// HttpUtil.
					if (rsp != null && "success".equals(rsp.get("status"))) {
						if ("1".equals(rsp.get("type"))) {
							Main.setData("existing", "true");
						} else {
							Main.setData("existing", "false");
						}
					} else {
						Main.setData("existing", "false");
					}
					if(NetUtil.isConnected(activity)) {
						Main.go(activity, null, null);
					}
				}
			}).start();
		} catch (Exception e) {
        }
	}
	
}
