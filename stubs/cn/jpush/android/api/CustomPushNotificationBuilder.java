/* Stand-in for the JPush push SDK's CustomPushNotificationBuilder (push service that can't be had
 * here): holds the notification layout and icons the app chose. */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
	public final int layoutId;
	public final int iconId;
	public final int titleId;
	public final int textId;
	public int statusBarDrawable;
	public int layoutIconDrawable;
	public int notificationDefaults;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}
}
