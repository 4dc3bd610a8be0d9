/*
 * Base class for add-ons that receive an activity's lifecycle callbacks. Every hook does nothing
 * by default, and onInit accepts any map by returning true. Callers can also check for and call
 * public methods by name through reflection, ignoring case.
 */
package com.privirix.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.Map;

/*
附加物的基类,提供生命周期回调及按方法名反射调用
 */
public abstract class QCAddition {
	public boolean onInit(Map<String, String> map){
		return true;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Matches any public method, inherited ones included, and returns 1 or 0 rather than a
	 * boolean.
	 */
	public int IsMethodSupport(String method) {
		try {
			for (Method m : getClass().getMethods()) {
				if (m.getName().equalsIgnoreCase(method)) {
					return 1;
				}
			}
		} catch (Exception ex) {
			QCLogger.w(ex);
		}
		return 0;
	}

	public Object evalMethod(String method, Object... args) {
		Object ret = null;
		try {
			// Calls every public method with a matching name in turn and keeps the last result. If
			// the arguments do not fit, the exception ends the loop and the earlier result, or
			// null, is returned.
			for (Method m : getClass().getMethods()) {
				if (m.getName().equalsIgnoreCase(method)) {
					ret = m.invoke(this, args);
				}
			}
		} catch (Exception ex) {
			QCLogger.w(ex);
		}
		return ret;
	}
}
