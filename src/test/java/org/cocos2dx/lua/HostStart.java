package org.cocos2dx.lua;

import android.app.Fragment;

import com.ChannelDelegate;

import org.junit.Test;

/**
 * The start: the stand-in servers, the example host under Robolectric, and the call the game's
 * Lua makes at start. Run with: mvn -q test -Dtest=HostStart
 */
public class HostStart extends HostTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("host started, SDK channel type " + ChannelDelegate.getChannelType());
		System.out.println("Lua -> ChannelDelegate.login()");
		ChannelDelegate.login();
		idle();
		Fragment home = host.getFragmentManager().findFragmentByTag("homeDialog");
		System.out.println("login home dialog open: " + (home != null && home.isAdded()));
	}
}
