/*
 * Runs the blocking Alipay call on a new thread and posts its result code back to the UI thread
 * for the listener. setAliPayListener must be called before pay, because the callback has no null
 * check.
 */
package com.example.maintainsteward.payapi;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付：生成订单信息，调起支付，按结果码回调(9000 为成功)
 */
public class AliPayUtil {

	private Activity activity;
	private String subject;
	private double amount;
	private String outTradeNo;
	private AliPayListener aliPayListener;

	public interface AliPayListener {
		void success(String resultStatus);

		void failed(String resultStatus);
	}

	public AliPayUtil(Activity activity, String subject, double amount, String outTradeNo) {
		this.activity = activity;
		this.subject = subject;
		this.amount = amount;
		this.outTradeNo = outTradeNo;
	}

	public void setAliPayListener(AliPayListener aliPayListener) {
		this.aliPayListener = aliPayListener;
	}

	/** 商户订单号：时间加随机数 **/
	public static String getOutTradeNo() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		// nextInt(90000) + 10000 always lies between 10000 and 99999, so the number is a 14-digit
		// timestamp followed by five digits, 19 characters in all.
		return time + (new Random().nextInt(90000) + 10000);
	}

	private String getOrderInfo() {
		return "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject
				+ "\"&total_fee=\"" + amount + "\"";
	}

	public void pay() {
		final String orderInfo = getOrderInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment screen returns, which is why it runs off
				// the UI thread.
				String result = new PayTask(activity).pay(orderInfo, true);
				final String resultStatus = getResultStatus(result);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(resultStatus)) {
							aliPayListener.success(resultStatus);
						} else {
							aliPayListener.failed(resultStatus);
						}
					}
				});
			}
		}).start();
	}

	/** 从 resultStatus={..};memo={..};result={..} 中取结果码 **/
	private static String getResultStatus(String result) {
		// For "resultStatus={9000};memo={}", start points just after the brace, and the substring
		// up to the next "}" is "9000".
		int start = result.indexOf("resultStatus={") + "resultStatus={".length();
		return result.substring(start, result.indexOf("}", start));
	}
}
