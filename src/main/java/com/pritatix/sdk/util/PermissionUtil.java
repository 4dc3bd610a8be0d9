/*
 * Checks a fixed pair of permissions. If both are granted, it reports that at once; otherwise it
 * asks the system for only the missing ones. The user's answer arrives later through the
 * activity's permission-result callback, not through PermissionGrant.
 */
package com.pritatix.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请（读取手机状态、写外部存储）
 */
public class PermissionUtil {

	/**
	 * The order here sets the order of the permissions in the request array.
	 */
	private static final String[] PERMISSIONS = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * 权限申请结果回调
	 */
	public interface PermissionGrant {
		/**
		 * 权限都已授予
		 * 
		 * @param requestCode
		 */
		void onPermissionGranted(int requestCode);

		/**
		 * 权限未全部授予，已向系统申请
		 */
		void onPermissionRequest();
	}

	/**
	 * 已全部授权时回调 onPermissionGranted，否则向系统申请缺少的权限、提示 msg 并回调 onPermissionRequest
	 * 
	 * @param activity
	 * @param requestCode 请求码
	 * @param msg 提示文字
	 * @param grant 回调
	 */
	public static void requestPermission(Activity activity, int requestCode, String msg, PermissionGrant grant) {
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}

		if (missing.isEmpty()) {
			grant.onPermissionGranted(requestCode);
			return;
		}

		// The system hands requestCode back with the user's answer, so the activity can match the
		// result to this request.
		activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		// This runs right after the request is sent, before the user has answered.
		grant.onPermissionRequest();
	}
}
