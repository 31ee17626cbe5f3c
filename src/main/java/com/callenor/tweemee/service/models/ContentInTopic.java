/*
 * Represents one post inside a topic: the topic, the posting user, the text and picture, counters
 * for guesses and comments, and the tags attached to it.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Tag;

import java.io.Serializable;
import java.util.List;

public class ContentInTopic implements Serializable {

	private static final long serialVersionUID = 1L;
	public String sid;// id
	public String topicSid;// Topic的内容id
	public String topic;// 话题名称
	public String idolSid;// 发布用户id
	public String idolIcon;// 用户图标
	public String idolNickName;// 用户昵称
	public String content;// 内容
	public String picture;// 图片
	/**
	 * The counters are strings rather than numbers, so callers must parse them before doing any
	 * arithmetic.
	 */
	public String totalTags;// 有多少人猜
	public String totalComments;// 评论内容
	public String createdTimestamp;// 推送时间

	/**
	 * tags starts null, and toString prints each Tag through its own toString.
	 */
	public List<Tag> tags;

	@Override
	public String toString() {
		return "ContentInTopic [sid=" + sid + ", topicSid=" + topicSid + ", topic=" + topic + ", idolSid=" + idolSid + ", idolIcon=" + idolIcon
				+ ", idolNickName=" + idolNickName + ", content=" + content + ", picture=" + picture + ", totalTags=" + totalTags + ", totalComments="
				+ totalComments + ", createdTimestamp=" + createdTimestamp + ", tags=" + tags + "]";
	}

}
