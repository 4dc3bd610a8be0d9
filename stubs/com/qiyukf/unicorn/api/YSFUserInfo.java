/* Stand-in for the Qiyu customer-service SDK's YSFUserInfo (a service that can't be had here). */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
	public String userId;
	public String authToken;
	public String data;
}
