/*
 * Holds a push message's title, type code and target user sid, read from JSON.
 */
package com.callenor.tweemee.push;

public class PushInfo {

	public String title = null;
	public String type = null;
	public String userSid = null;

	@Override
	public String toString() {
		return "PushInfo [title=" + title + ", type=" + type + ", userSid="
				+ userSid + "]";
	}

}
