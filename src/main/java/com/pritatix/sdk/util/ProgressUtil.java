/*
 * Keeps three independent progress dialogs in static fields: one shared by show and showTip, one
 * for ordering, and one for the WeChat page. Each show closes the dialog already in its slot
 * before replacing it, and each dismiss closes and clears its slot. All work is posted to the main
 * looper, so calls return before the dialog changes, and the work runs in the order it was posted.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载提示框。调用方可能在子线程，所有操作都放到主线程执行
 */
public class ProgressUtil {

	//show / showTip 的提示框
	private static ProgressDialog sDialog;
	//下单等待提示框
	private static ProgressDialog sPayDialog;
	//微信支付页面加载提示框
	private static ProgressDialog sWechatPayDialog;

	/**
	 * 显示可取消的加载框
	 * 
	 * @param activity
	 * @param title 标题
	 * @param msg 提示文字
	 * @param listener 取消时回调
	 */
	public static void show(final Activity activity, final String title, final String msg,
			final DialogInterface.OnCancelListener listener) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Closing first keeps at most one dialog per slot. Otherwise the old dialog would
				// stay on screen with no reference left to dismiss it.
				close(sDialog);
				// Indeterminate and cancelable: a back press cancels it and calls listener, but
				// sDialog still holds it until dismiss.
				sDialog = ProgressDialog.show(activity, title, msg, true, true, listener);
			}
		});
	}

	/**
	 * 关闭 show / showTip 的加载框
	 */
	public static void dismiss() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				close(sDialog);
				sDialog = null;
			}
		});
	}

	/**
	 * 显示不可取消的提示框
	 * 
	 * @param activity
	 * @param msg 提示文字
	 */
	public static void showTip(final Activity activity, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				close(sDialog);
				sDialog = ProgressDialog.show(activity, null, msg, true, false);
			}
		});
	}

	/**
	 * 显示下单等待提示框（不可取消）
	 * 
	 * @param activity
	 * @param msg 提示文字
	 */
	public static void showPayTip(final Activity activity, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				close(sPayDialog);
				sPayDialog = ProgressDialog.show(activity, null, msg, true, false);
			}
		});
	}

	/**
	 * 关闭下单等待提示框
	 */
	public static void dismissPayTip() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				close(sPayDialog);
				sPayDialog = null;
			}
		});
	}

	/**
	 * 显示微信支付页面加载提示框（可取消）
	 * 
	 * @param activity
	 * @param msg 提示文字
	 * @param listener 取消时回调
	 */
	public static void showWechatPayTip(final Activity activity, final String msg,
			final DialogInterface.OnCancelListener listener) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				close(sWechatPayDialog);
				sWechatPayDialog = ProgressDialog.show(activity, null, msg, true, true, listener);
			}
		});
	}

	/**
	 * 关闭微信支付页面加载提示框
	 */
	public static void dismissWechatPayTip() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				close(sWechatPayDialog);
				sWechatPayDialog = null;
			}
		});
	}

	private static void runOnMain(Runnable runnable) {
		// Work is posted even from the main thread, so a show followed at once by a dismiss still
		// runs in that order.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static void close(ProgressDialog dialog) {
		// isShowing skips a dialog that has already closed, for example after the user cancelled
		// it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
