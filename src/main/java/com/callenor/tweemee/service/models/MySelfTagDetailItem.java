/*
 * Records one tag placed by a user: the marker's UserInfo, the topic and content that were tagged,
 * how many times the tag was hit, and when it was created.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.io.Serializable;

public class MySelfTagDetailItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sid;
	public UserInfo marker;
	public Topic topic;
	public Content content;
	public String countTagHitted;
	/**
	 * The creation time is kept twice, once as a datetime string and once as a timestamp string,
	 * and both appear in toString.
	 */
	public String createdDatetime;
	public String createdTimestamp;

	
	@Override
	public String toString() {
		return "MySelfTagDetailItem [sid=" + sid + ", marker=" + marker + ", topic=" + topic + ", content=" + content + ", countTagHitted="
				+ countTagHitted + ", createdDatetime=" + createdDatetime + ", createdTimestamp=" + createdTimestamp + "]";
	}

	

}
