/*
 * Wraps an AlertDialog.Builder: callers set the title, message and buttons, then create() builds
 * the dialog, which they must show themselves.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 提示框：标题、内容和确定、取消两个按钮
 */
public class CustomAlertDialog {
	private AlertDialog.Builder mBuilder;

	public CustomAlertDialog(Activity activity) {
		mBuilder = new AlertDialog.Builder(activity);
		// The back key can't close the dialog, so the user must press one of its buttons.
		mBuilder.setCancelable(false);
	}

	public void setTitle(String title) {
		mBuilder.setTitle(title);
	}

	public void setMessage(String message) {
		mBuilder.setMessage(message);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		mBuilder.setPositiveButton(text, listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		mBuilder.setNegativeButton(text, listener);
	}

	public AlertDialog create() {
		return mBuilder.create();
	}
}
