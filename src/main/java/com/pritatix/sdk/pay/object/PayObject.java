/*
 * Bridges a payment web page to native code: each @JavascriptInterface method can be called from
 * page script. These methods read order details from the shared PritatixPay pay-info map or from
 * properties, record the chosen payment method, or act on the order. The chosen method is kept in
 * mPayWay, which starts as "wechatpay" and is overwritten by the choose* calls. sureOrder passes
 * whatever value mPayWay holds at that moment to PritatixPay, so the page must make its choice
 * before confirming. Cancelling reports a failure and closes the hosting activity.
 */
package com.pritatix.sdk.pay.object;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

@SuppressLint("JavascriptInterface")
public class PayObject {
    private Activity mActivity;
    private String mPayWay;

    public PayObject(Activity activity) {
        mActivity = activity;
        mPayWay = "wechatpay";
    }

    @JavascriptInterface
    public void sureOrder() {
        PritatixPay.getInstance().sureOrder(mActivity, mPayWay);
    }

    @JavascriptInterface
    public void chooseAlipay() {
        mPayWay = "alipay";
    }

    @JavascriptInterface
    public void chooseUnionpay() {
        mPayWay = "unionpay";
    }

    @JavascriptInterface
    public void chooseWechatpay() {
        mPayWay = "wechatpay";
    }

    @JavascriptInterface
    public void choosePayWay(String payway) {
        // Stores the page's string as it is, with no check against the known names, so any value
        // can reach sureOrder.
        mPayWay = payway;
    }

    @JavascriptInterface
    public boolean showGameArea() {
        String str = null;
        Map<String, Object> payInfo = PritatixPay.getInstance().getPayInfo();
        if (payInfo.get("showGameArea") != null) {
            str = String.valueOf(payInfo.get("showGameArea"));
        }
        // The area is hidden only for the exact string "0"; a missing, empty or "1" value all
        // return true.
        if (TextUtils.isEmpty(str) || !"0".equals(str)) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public String getUsername() {
        String userName = null;
        Map<String, Object> payInfo = PritatixPay.getInstance().getPayInfo();
        if (payInfo.get("userName") != null) {
            userName = String.valueOf(payInfo.get("userName"));
        }
        // Falls back to roleName when userName is missing or empty. If roleName is also absent,
        // String.valueOf yields the text "null".
        if (TextUtils.isEmpty(userName)) {
            userName = String.valueOf(payInfo.get("roleName"));
        }
        return userName;
    }

    @JavascriptInterface
    public String getMoney() {
        String str = String.valueOf(PritatixPay.getInstance().getPayInfo().get("money"));
        // The stored amount is read as hundredths, so "650" gives 6.5 and returns "6.5". A missing
        // entry becomes the text "null", and parseDouble throws on it.
        double dm = Double.parseDouble(str) / 100;
        return Double.toString(dm);
    }

    @JavascriptInterface
    public String getGameName() {
        return String.valueOf(PritatixPay.getInstance().getPayInfo().get("gameName"));
    }

    @JavascriptInterface
    public String getGameArea() {
        return String.valueOf(PritatixPay.getInstance().getPayInfo().get("gameArea"));
    }

    @JavascriptInterface
    public String getPaywayName() {
        return mPayWay;
    }

    @JavascriptInterface
    public int getPayChannel() {
        String result = PropertiesUtil.getPropertiesValue("payChannel");
        // Channel 1 is kept whenever the property is absent or not an integer, because the catch
        // swallows the parse error.
        int payChannel = 1;
        try {
            payChannel = Integer.parseInt(result);
        } catch (Exception e) {
        }
        return payChannel;
    }

    @JavascriptInterface
    public String getPayWays() {
        return PropertiesUtil.getPropertiesValue("payWays");
    }

    @JavascriptInterface
    public void cancel() {
        // The cancel is reported as a payment failure with the localized cancel message before the
        // hosting activity is finished.
        PritatixPay.getInstance().payFailNotify(ResUtil.getString(mActivity, "lt_pay_cancel_msg"));
        mActivity.finish();
    }

    @JavascriptInterface
    public String getLanguage() {
        return PhoneUtil.getLanguage(mActivity);
    }
}
