/*
 * Example host: stands for the game's cocos2d-x activity. It does the game's part only: sets the
 * current activity, hands ChannelDelegate a Lua interface that prints each call as the Lua side
 * receives it, forwards the lifecycle, and starts push.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.CallLuaInterface;
import com.ChannelDelegate;
import com.obsalor.JPushDelegate;
import com.privirix.sdk.Toolkit.ToolUtil;

public class AppActivity extends Activity {
	private final ChannelDelegate mChannel = new ChannelDelegate();
	private final JPushDelegate mPush = new JPushDelegate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolUtil.currentActivity = this;
		mChannel.init(new CallLuaInterface() {
			@Override
			public void callLua(String funcName, String jsonParams) {
				System.out.println("Lua <- " + funcName + " " + jsonParams);
			}
		});
		mPush.init(this, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mChannel.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mChannel.onResume();
		mPush.onResume();
	}

	@Override
	protected void onPause() {
		mPush.onPause();
		mChannel.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mChannel.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mChannel.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mChannel.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mChannel.onActivityResult(requestCode, resultCode, data);
	}
}
