/*
 * The example's addition: what a game's addition looks like. The game's Lua asks
 * IsMethodSupport("getChannelType") and then evalMethod("getChannelType") by name.
 */
package org.cocos2dx.lua;

import com.ChannelDelegate;
import com.privirix.sdk.QCAddition;

public class DemoAddition extends QCAddition {
	/** The SDK channel the game runs on (the "channelType" setting). */
	public String getChannelType() {
		return ChannelDelegate.getChannelType();
	}
}
