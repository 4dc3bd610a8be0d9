/* Stand-in for the Qiyu customer-service SDK's StatusBarNotificationConfig (a service that can't be
 * had here): an empty settings holder. */
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
