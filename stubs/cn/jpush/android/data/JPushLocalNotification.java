/* Stand-in for the JPush push SDK's JPushLocalNotification (push service that can't be had here):
 * a local notification as the app describes it. */
package cn.jpush.android.data;

public class JPushLocalNotification {
	private long builderId;
	private String content;
	private String title;
	private long notificationId;
	private long broadcastTime;

	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public long getBuilderId() {
		return builderId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public long getNotificationId() {
		return notificationId;
	}

	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public long getBroadcastTime() {
		return broadcastTime;
	}
}
