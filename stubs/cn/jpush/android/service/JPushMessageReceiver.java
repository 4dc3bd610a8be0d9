/* Stand-in for the JPush push SDK's JPushMessageReceiver (push service that can't be had here): the
 * base of the app's result receiver; JPushInterface calls its result methods directly. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
	}

	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
	}
}
