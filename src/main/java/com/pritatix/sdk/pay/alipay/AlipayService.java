/*
 * Pays an order through the Alipay PayTask and reports the outcome to the shared pay instance. pay
 * checks the order number, turns the amount from hundredths into a decimal, builds a quoted
 * key=value order string, RSA-signs it and URL-encodes only the signature. It then appends the
 * sign type and calls PayTask.pay, which blocks until the payment UI returns. Status "9000" is
 * reported as success, "8000" as a pending check with a toast, and anything else as failure.
 */
package com.pritatix.sdk.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pritatix.sdk.pay.IPayService;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.PayBean;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AlipayService implements IPayService {
	/** 充值回调地址，参考：aliPayNotifyUrl */
	private String mNotifyUrl;

	public AlipayService(Context context) {
		// Default notify path; a non-empty aliPayNotifyUrl property replaces it, and getOrderInfo
		// appends it to the configured pay URL.
		mNotifyUrl = "/terrace/phone_charge!alipayNotice.action";

		String notifyUrl = PropertiesUtil.getPropertiesValue("aliPayNotifyUrl");
		if (!TextUtils.isEmpty(notifyUrl)) {
			mNotifyUrl = notifyUrl;
		}
	}

	@Override
	public void pay(final Activity activity, PayBean paybean) {
		// Only a null or empty order number is rejected here; no PayTask is created in that case.
		if (!checkReturnParams(paybean)) {
			PritatixPay.getInstance().payFailNotify(ResUtil.getString(activity, "lt_pay_fail_msg"));
			return;
		}

		// The amount arrives in hundredths, so "600" becomes 6.0 and is stored as "6.0" for
		// total_fee; a non-numeric or null amount throws here.
		paybean.setMoney(Double.toString(Double.parseDouble(paybean
				.getMoney()) / 100));
		
		String orderInfo = getOrderInfo(paybean);
		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the unencoded signature is still sent below.
			ProgressUtil.dismissPayTip();
			e.printStackTrace();
		}
		
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		final PayTask alipay = new PayTask(activity);
		// The pay tip is dismissed before the blocking PayTask call opens the payment UI.
		ProgressUtil.dismissPayTip();
		String result = alipay.pay(payInfo, true);
		Result resultObj = new Result(result);

		// 支付结果确认结果码
		String status = resultObj.resultStatus;

		// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
		// 所有的返回值都使用String类型
		
		if (TextUtils.equals(status, "9000")) {
			PritatixPay.getInstance().showPayResult(true, ResUtil.getString(activity, "lt_pay_success_msg"));
		} else {
			// 判断resultStatus 为非“9000”则代表可能支付失败
			// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
			if (TextUtils.equals(status, "8000")) {
				final String strMsg = ResUtil.getString(activity, "lt_pay_check_msg");
				// pay runs on the order thread, which has no Looper to toast on
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, strMsg, Toast.LENGTH_SHORT).show();
					}
				});
				// A pending "8000" result is reported as not successful but carries the check
				// message, which is also toasted.
				PritatixPay.getInstance().showPayResult(false, strMsg);
			} else {
				PritatixPay.getInstance().showPayResult(false, ResUtil.getString(activity, "lt_pay_fail_msg"));
			}
		}
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(PayBean paybean) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\""
				+ SdkConfigUtil.getSdkConfig().getAlipayPartner() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\""
				+ SdkConfigUtil.getSdkConfig().getAlipaySeller() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + paybean.getPayno() + "\"";

		int money = 0;
		try {
			// Converts back to hundredths for the subject, rounding so that 6.0 gives 600; a parse
			// failure leaves 0, and then no amount is added.
			money = (int) Math.round(Double.parseDouble(paybean.getMoney()) * 100);
		} catch(Exception e) {
		}

		// Subject is gameName, then "_area" if present, then "_" plus money and product name; for
		// example game G, no area, 600 and product P give "G_600P".
		StringBuilder productBuilder = new StringBuilder();
		productBuilder.append(paybean.getGameName());
		String area = paybean.getGameArea();
		if (!TextUtils.isEmpty(area)) {
			productBuilder.append("_");
			productBuilder.append(area);
		}

		if (money != 0) {
			productBuilder.append("_");
			productBuilder.append(money);
			productBuilder.append(SdkConfigUtil.getSdkConfig().getProductName());
		}

		// 商品名称
		orderInfo += "&subject=" + "\"" + productBuilder.toString() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + paybean.getGameName() + "_" + paybean.getGameArea() + "_"
				+ paybean.getMoney() + "_" + paybean.getPayno() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + paybean.getMoney() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + SdkConfigUtil.getSdkConfig().getPayUrl() + mNotifyUrl
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。

		BaseUtil.logErrorMsg("充值orderInfo", orderInfo);

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	public String getOutTradeNo() {
		// Ten timestamp characters, then the random int's text, cut to 15 characters, keep the
		// timestamp plus the random part's first five characters.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the private key from the SDK config through SignUtils.
		return SignUtils.sign(content, SdkConfigUtil.getSdkConfig().getPrivateKey());
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the sign field, so the full string ends with sign_type.
		return "sign_type=\"RSA\"";
	}
	
	private boolean checkReturnParams(PayBean paybean) {
		if (paybean.getPayno() == null || "".equals(paybean.getPayno())) {
			return false;
		}

		return true;
	}

	@Override
	public String onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns null, which PayActivity treats as no result to show.
		return null;
	}
}
