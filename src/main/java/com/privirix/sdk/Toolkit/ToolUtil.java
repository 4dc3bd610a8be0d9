/*
 * Static bridge between the SDK and the game. The game must set currentActivity before any SDK
 * code reads it, and results reach Lua through ChannelDelegate's registered interface.
 */
package com.privirix.sdk.Toolkit;

import android.app.Activity;
import android.util.Log;

import com.CallLuaInterface;
import com.ChannelDelegate;

/**
 * 游戏桥接工具：当前界面，以及把结果交给 Lua
 */
public class ToolUtil {
	/** 游戏设置的当前界面，SDK在其上运行 */
	public static Activity currentActivity;

	public static void callLuaCallBack(String func, String json) {
		CallLuaInterface luaInterface = ChannelDelegate.getLuaInterface();
		// With no Lua interface registered, the result is dropped without notice.
		if (luaInterface != null) {
			luaInterface.callLua(func, json);
		}
	}

	public static void postErrorLog(String tag, String msg) {
		Log.e(tag, msg);
	}
}
