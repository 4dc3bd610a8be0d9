package com;

/**
 * 游戏（Lua）方实现：SDK的结果以 Lua 函数名和 JSON 参数交给游戏
 */
public interface CallLuaInterface {
	void callLua(String funcName, String jsonParams);
}
