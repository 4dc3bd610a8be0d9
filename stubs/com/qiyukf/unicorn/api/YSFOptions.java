/* Stand-in for the Qiyu customer-service SDK's YSFOptions (a service that can't be had here). */
package com.qiyukf.unicorn.api;

public class YSFOptions {
	public StatusBarNotificationConfig statusBarNotificationConfig;
	public SavePowerConfig savePowerConfig;
}
