/*
 * DialogFragment that wraps a caller-supplied view in a Dialog themed by the CustomDialog style
 * resource, looked up by name; setContentView must be called before the fragment is shown, and
 * touches outside do not cancel it.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.pritatix.sdk.util.ResUtil;

/**
 * 登录弹框：以 CustomDialog 样式显示给定的界面
 */
public class CustomDialog extends DialogFragment {
	private View mContentView;

	public void setContentView(View view) {
		mContentView = view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), ResUtil.getResId(getActivity(), "style", "CustomDialog"));
		dialog.setContentView(mContentView);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
