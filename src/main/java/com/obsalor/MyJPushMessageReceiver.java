/*
 * Receives JPush's results for tag, tag-check and alias requests and only logs them. Each handler
 * logs the request's sequence number, reports success when the error code is 0 and otherwise an
 * error line with the code, then calls the superclass handler. Error code 6018 on tag operations
 * gets an extra hint in its message.
 */
package com.obsalor;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
	private static final String TAG = MyJPushMessageReceiver.class.getSimpleName();

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {

		// Matches the sId value JPushDelegate passed with the setTags request, which ties this
		// result to its request.
		int sequence = jPushMessage.getSequence();

		Log.d(TAG, "action - onTagOperatorResult, sequence:" + sequence + ",tags:" + jPushMessage.getTags());
		Log.d(TAG, "tags size:" + jPushMessage.getTags().size());

		// 根据返回代码，显示相应的操作结果
		if (jPushMessage.getErrorCode() == 0) {
			Log.d(TAG, "action - modify tag Success,sequence:" + sequence);
		} else {
			String logs = "Failed to oper tags";

			switch (jPushMessage.getErrorCode()) {
			// Only 6018 adds text; a 6018 failure logs "Failed to oper tags, tags is exceed limit
			// need to clean, errorCode:6018", while any other code logs just the prefix and the
			// code.
			case 6018:
				logs += ", tags is exceed limit need to clean";
				break;
			}
			logs += ", errorCode:" + jPushMessage.getErrorCode();
			Log.e(TAG, logs);
		}
		// The superclass handler runs after the logging, whatever the outcome.
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		// The tag-check result carries no tag list here, so only getCheckTag is logged.
		int sequence = jPushMessage.getSequence();

		Log.d(TAG, "action - onCheckTagOperatorResult, sequence:" + sequence + ",checktag:" + jPushMessage.getCheckTag());

		// 根据返回代码，显示相应的操作结果
		if (jPushMessage.getErrorCode() == 0) {
			Log.d(TAG, "action - check tag Success");
		} else {
			String logs = "Failed to oper tags";
			logs += ", errorCode:" + jPushMessage.getErrorCode();
			Log.e(TAG, logs);
		}
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		// The sequence matches the sId passed by JPushDelegate.setAlias.
		int sequence = jPushMessage.getSequence();
		Log.d(TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",getAlias:" + jPushMessage.getAlias());

		// 根据返回代码，显示相应的操作结果
		if (jPushMessage.getErrorCode() == 0) {
			Log.d(TAG, "action - modify alias Success,sequence:" + sequence);
		} else {
			String logs = "Failed to oper alias";
			logs += ", errorCode:" + jPushMessage.getErrorCode();
			Log.e(TAG, logs);
		}

		super.onAliasOperatorResult(context, jPushMessage);
	}
}
