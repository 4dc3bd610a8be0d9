/*
 * Loads the plug classes named in the "plugs" property by reflection, initialises each one and
 * files it by the type it reports. Monitor plugs go in a list, while social and tool plugs go in
 * maps keyed by their configured name. Social and tool plugs missing from the maps are loaded on
 * first lookup and cached after that. Register, login and pay events fan out to every monitor
 * plug, and login also reaches the registered login listeners. init must run before any lookup or
 * event method, because those methods use the collections it creates.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlugManager {
	public interface IActivityActionListener {
		public void onActivityResult(int requestCode, int resultCode, Intent data);
		public boolean onNewIntent(Intent intent);
	}
	
	private static PlugManager gPlugManager;
	
	private List<MonitorPlug> mMonitorPlugList;
	private Map<String, SocialPlug> mSocialPlugMap;
	private Map<String, ToolPlug> mToolPlugMap;
	private List<IOnLoginListener> mLoginListenerList;
	private List<IActivityActionListener> mActivityActionListenerList;
	
	public static PlugManager getInstance() {
		if(gPlugManager == null) {
			gPlugManager = new PlugManager();
		}
		return gPlugManager;
	}
	
	public void init(Activity activity) {
		// The collections are built before any plug is initialised because a plug may register
		// listeners from its own init. Calling init again drops all earlier plugs and listeners.
		mMonitorPlugList = new ArrayList<MonitorPlug>();
		mSocialPlugMap = new HashMap<String, SocialPlug>();
		mToolPlugMap = new HashMap<String, ToolPlug>();
		mLoginListenerList = new ArrayList<IOnLoginListener>();
		mActivityActionListenerList = new ArrayList<IActivityActionListener>();
		String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
		if(plugs != null) {
			for(String plugStr : plugs) {
				PlugBase plug = getPlug(plugStr);
				if(plug != null) {
					// A plug is initialised before its type is read, so a plug whose type matches
					// none of the three strings is still initialised but kept nowhere.
					plug.init(activity);
					if("MonitorPlug".equals(plug.getPlugType())) {
						mMonitorPlugList.add((MonitorPlug)plug);
					} else if("SocialPlug".equals(plug.getPlugType())) {
						mSocialPlugMap.put(plugStr, (SocialPlug)plug);
					} else if("ToolPlug".equals(plug.getPlugType())) {
						mToolPlugMap.put(plugStr, (ToolPlug)plug);
					}
				}
			}
		}
	}
	
	private PlugBase getPlug(String plugStr) {
		// Names are simple class names in this package. A missing class, a class that is not a
		// PlugBase, or a failing constructor is printed and gives null.
		String classStr = "com.pritatix.sdk.plug." + plugStr;
		PlugBase plug = null;
		try {
			Class<?> plugClass = Class.forName(classStr);
			plug = (PlugBase)plugClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plug; 
	}
	
	public SocialPlug getSocialPlug(String socialType, Activity activity) {
		SocialPlug socialPlug = mSocialPlugMap.get(socialType);
		if(socialPlug == null) {
			// Builds the class name from the type: "qq" or "QQ" both become "QqSocial". The cache
			// key is the raw socialType, so those two spellings are cached separately, and an
			// empty socialType throws from substring.
			String socialName = socialType.substring(0, 1).toUpperCase() + socialType.substring(1).toLowerCase() + "Social";
			PlugBase plug = getPlug(socialName);
			if(plug != null && "SocialPlug".equals(plug.getPlugType())) {
				socialPlug = (SocialPlug)plug;
				socialPlug.init(activity);
				mSocialPlugMap.put(socialType, socialPlug);
			}
		}
		return socialPlug; 
	}
	
	public ToolPlug getToolPlug(String toolName, Activity activity) {
		ToolPlug toolPlug = mToolPlugMap.get(toolName);
		if(toolPlug == null) {
			// Uses the same scheme without a suffix, so "qiyukf" becomes "Qiyukf".
			String toolClassName = toolName.substring(0, 1).toUpperCase() + toolName.substring(1).toLowerCase();
			PlugBase plug = getPlug(toolClassName);
			if(plug != null && "ToolPlug".equals(plug.getPlugType())) {
				toolPlug = (ToolPlug)plug;
				toolPlug.init(activity);
				mToolPlugMap.put(toolName, toolPlug);
			}
		}
		return toolPlug; 
	}
	
	public boolean isPlugSupport(String plug) {
		String plugList = PropertiesUtil.getPropertiesValue("plugs");
		// This is a substring test on the raw property, so a name that is only part of a longer
		// configured entry also counts as supported.
		if(plugList.contains(plug)) {
			return true;
		}
		return false;
	}
	
	public synchronized void registerLoginListener(IOnLoginListener onLoginListener) {
		if(mLoginListenerList != null) {
			mLoginListenerList.add(onLoginListener);
		}
	}
	
	public synchronized void unregisterLoginListener(IOnLoginListener onLoginListener) {
		if(mLoginListenerList != null) {
			mLoginListenerList.remove(onLoginListener);
		}
	}
	
	public synchronized void registerActivityActionListener(IActivityActionListener actionListener) {
		if(mActivityActionListenerList != null) {
			mActivityActionListenerList.add(actionListener);
		}
	}
	
	public synchronized void unregisterActivityActionListener(IActivityActionListener actionListener) {
		if(mActivityActionListenerList != null) {
			mActivityActionListenerList.remove(actionListener);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(IActivityActionListener actionListener : mActivityActionListenerList) {
			if(actionListener != null) {
				actionListener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Listeners are asked in registration order, and the first one that returns true keeps the
	 * intent from the rest.
	 */
	public void onNewIntent(Intent intent) {
		for(IActivityActionListener actionListener : mActivityActionListenerList) {
			if(actionListener != null) {
				if(actionListener.onNewIntent(intent)) {
					break;
				}
			}
		}
	} 
		
	public void register(String userInfo) {
		for(MonitorPlug monitorPlug : mMonitorPlugList) {
			if(monitorPlug != null) {
				monitorPlug.register(userInfo);
			}
		}
	}
	
	/**
	 * Monitor plugs see the login before the login listeners do.
	 */
	public void login(String userInfo) {
		for(MonitorPlug monitorPlug : mMonitorPlugList) {
			if(monitorPlug != null) {
				monitorPlug.login(userInfo);
			}
		}
		for(IOnLoginListener onLoginListener : mLoginListenerList) {
			if(onLoginListener != null) {
				onLoginListener.onLogin(userInfo);
			}
		}
	}
	
	public void pay(String payInfo) {
		for(MonitorPlug monitorPlug : mMonitorPlugList) {
			if(monitorPlug != null) {
				monitorPlug.pay(payInfo);
			}
		}
	}
	
}
