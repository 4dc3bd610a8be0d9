/* Stand-in for the Qiyu customer-service SDK's ConsultSource (a service that can't be had here):
 * where a consultation comes from, kept as given. */
package com.qiyukf.unicorn.api;

public class ConsultSource {
	public final String uri;
	public final String title;
	public final String custom;
	public boolean robotFirst;
	public long groupId;

	public ConsultSource(String uri, String title, String custom) {
		this.uri = uri;
		this.title = title;
		this.custom = custom;
	}
}
