/*
 * Wraps the Unicorn customer-service API as a tool plug. init sets up the library, builds the
 * consult source and registers this object with PlugManager for login and activity events. On
 * login it clears the previous Unicorn user and submits a new profile built from the login JSON.
 * start and notification intents both open the service screen, and they rely on the mSource and
 * mActivity that init sets.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Qiyukf extends ToolPlug implements IOnLoginListener, PlugManager.IActivityActionListener {
    private static final String QIYU_APPKEY = "YOUR_QIYU_APP_KEY";
    private static final long GROUP_ID = 353774;
    
    private static final String TITLE = "客服帮助";
    private Activity mActivity;
    private ConsultSource mSource;

    @Override
    public void init(Activity activity) {
    	Unicorn.init(activity.getApplication(), QIYU_APPKEY, options(), new PicassoImageLoader(activity));
        mSource = new ConsultSource("Android", "Android", "custom information string");
        mSource.robotFirst = true;
        String groupId = SdkConfigUtil.getSdkConfig().getGroupId();
        // The group id is applied only when the value is non-empty and all digits. A digit string
        // too long for a long still makes Long.valueOf throw.
        if(!TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId)) {
        	mSource.groupId = Long.valueOf(groupId);
        }
        
        PlugManager.getInstance().registerLoginListener(this);
		PlugManager.getInstance().registerActivityActionListener(this);
		mActivity = activity;
		// Checks the intent that launched the activity, so a launch carrying the Unicorn
		// notification extra opens the service screen at once.
		restoreDialog(activity, mActivity.getIntent());
    }

	@Override
	public void start(Activity activity) {
		Unicorn.openServiceActivity(activity, TITLE, mSource);
	}
	
	@Override
	public void onLogin(String userInfo) {
		// Logging out first drops the previous account's session before the new profile is set.
		Unicorn.logout();
		setUserInfo(userInfo);
	}

	@Override
	public void onLogout(String userInfo) {
		Unicorn.logout();
	}
	
	private YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        return options;
    }
	
    private void setUserInfo(String userInfo) {
        YSFUserInfo info = new YSFUserInfo();
       
        // If parsing fails, these defaults are still sent and info.userId stays unset.
        String realName = "土豪";
        String account = "";
        String regDate = "";
        try {
        	JSONObject userInfoJson = new JSONObject(userInfo);
        	DESPlus desUtil = new DESPlus("YOUR_DES_KEY");
            String userId = userInfoJson.getString("userId");
        	info.userId = desUtil.encrypt(userId);
        	// The shown name is the last eight characters of the MD5 of the plain userId, not of
        	// its DES form.
        	realName = encryptName(userId);
        	account = userInfoJson.optString("userName");
        	// registTime 以秒计，没有时注册日期留空
        	long registTime = userInfoJson.optLong("registTime");
        	// optLong gives 0 for a missing or non-numeric value, which yields an empty date. The
        	// date is formatted in the device's default time zone.
        	regDate = registTime > 0 ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(registTime * 1000)) : "";
        } catch (Exception e) {
        	BaseUtil.logDebugMsg(ConstantUtil.TAG, "数据解析失败");
        }

        info.authToken = "auth-token-from-user-server";

        // 用户资料以 JSON 数组形式提交
        StringBuffer sbr = new StringBuffer();
        sbr.append("[");
        sbr.append(String.format("{\"key\":\"real_name\", \"value\":\"%s\"},", realName)); // 用户姓名
        sbr.append(String.format("{\"key\":\"mobile_phone\", \"hidden\":true},"));             // 不显示用户电话
        sbr.append(String.format("{\"key\":\"email\", \"value\":\"\"},")); //  用户E-mail（未知）
        sbr.append(String.format("{\"key\":\"avatar\", \"value\": \"https://qiyukf.com/def_avatar.png\"},")); // 用户头像

        // Only account is escaped, and JSONObject.quote supplies its surrounding quotes. realName
        // and regDate are inserted unescaped inside literal quotes.
        sbr.append(String.format("{\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":%s},", JSONObject.quote(account)));
        sbr.append(String.format("{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"\"},"));
        sbr.append(String.format("{\"index\":5, \"key\":\"reg_date\", \"label\":\"注册日期\", \"value\":\"%s\"},", regDate));
        // The last entry has no trailing comma, so the array closes validly.
        sbr.append(String.format("{\"index\":6, \"key\":\"last_login\", \"label\":\"上次登录时间\", \"value\":\"\"}"));
        sbr.append("]");

        info.data = sbr.toString();

        Unicorn.setUserInfo(info);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onNewIntent(Intent intent) {
		return restoreDialog(mActivity, intent);
	}
	
	private boolean restoreDialog(Activity activity, Intent intent) {
		boolean ret = false;
        final String CLIENT_ONLINE_NOTIFY = "com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN";
        // On a match the activity's intent is replaced with an empty one, so the same notification
        // does not reopen the screen later. Returning true stops PlugManager.onNewIntent from
        // asking other listeners.
        if (intent.hasExtra(CLIENT_ONLINE_NOTIFY)) {
        	Unicorn.openServiceActivity(activity, TITLE, mSource);
    		Intent newIntent = new Intent();
    	    activity.setIntent(newIntent);
    	    ret = true;
        }
        return ret;
    }
	
	private String encryptName(String userId) {
		String md5 = MD5Util.getMD5(userId);
		return md5.substring(md5.length() - 8);
	}
	
}
