/*
 * Sorts a runtime permission into one of four statuses. It combines the granted check, the
 * rationale flag and a per-permission "first-time-" flag stored in the "configuration"
 * preferences. requestPermissions keeps only the permissions that can still be asked for, clears
 * their flag and asks the system. Until a permission has gone through requestPermissions,
 * getPermissionStatus reports it as not determined rather than disabled.
 */
package com.privirix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;

public class QCPermissionHelper {
    /**
     * Codes that callers pass to requestPermissions; the system returns them in
     * onRequestPermissionsResult.
     */
    public final static int REQUEST_CODE_ACCOUNTS = 123;
    public final static int REQUEST_CODE_LOCATION = 124;
    public final static int REQUEST_CODE_RECORD_AUDIO = 125;
    public final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 126;


    private static QCPermissionHelper instance = null;
    private final String TAG = "QCPermissionHelper";
    private final String PREF_KEY_PREFIX = "first-time-";

    public static QCPermissionHelper getInstance() {
        if (instance == null) {
            instance = new QCPermissionHelper();
        }

        return instance;
    }

    public QCPermissionStatus getPermissionStatus(Activity activity, String permission) {
        String prefKey = PREF_KEY_PREFIX + permission;
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;

        QCPermissionStatus status = QCPermissionStatus.PERMISSION_NOT_DETERMINED;

        if (isPermissionGranted) {
            status = QCPermissionStatus.PERMISSION_GRANTED;
        } else {
            // True when the user has denied the permission before but it may still be asked for
            // again.
            boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (showRequestPermission) {
                status = QCPermissionStatus.PERMISSION_DENIED;
            } else {
                // 未曾请求过的权限视为未决定,否则视为被永久拒绝
                SharedPreferences preferences = activity.getSharedPreferences("configuration", Context.MODE_PRIVATE);
                // A missing key counts as never requested.
                boolean firstTime = preferences.getBoolean(prefKey, true);

                if (firstTime) {
                    status = QCPermissionStatus.PERMISSION_NOT_DETERMINED;
                } else {
                    // The permission was requested before and the system offers no rationale, so
                    // it is treated as permanently refused.
                    status = QCPermissionStatus.PERMISSION_DISABLED;
                }
            }
        }

        return status;
    }

    public boolean requestPermissions(Activity activity, String[] requestArray, final int requestCode) {
        boolean isRequesting = false;

        try {
            ArrayList<String> requestPermissions = new ArrayList<String>();
            for (String permission : requestArray) {
                String prefKey = PREF_KEY_PREFIX + permission;
                QCPermissionStatus status = getPermissionStatus(activity, permission);
                if (status != QCPermissionStatus.PERMISSION_GRANTED) {
                    SharedPreferences preferences = activity.getSharedPreferences("configuration", Context.MODE_PRIVATE);
                    boolean firstTime = preferences.getBoolean(prefKey, true);
                    // Permissions that were denied but can still be asked for are added without
                    // touching the flag.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        requestPermissions.add(permission);
                    } else {
                        // The flag is cleared before the first request, so a later silent refusal
                        // reads as DISABLED. Permissions that are already DISABLED are left out
                        // and never asked for again.
                        if (firstTime) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean(prefKey, false);
                            editor.commit();

                            requestPermissions.add(permission);
                        }
                    }
                }
            }

            int count = requestPermissions.size();
            // When nothing is left to ask for (every permission granted or disabled), the result
            // is false and no callback will arrive.
            if (count > 0) {
                String[] permissions = requestPermissions.toArray(new String[count]);
                // The result arrives in the activity's onRequestPermissionsResult with
                // requestCode.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                isRequesting = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "request permissions failed");
            e.printStackTrace();
        }

        return isRequesting;
    }
}
