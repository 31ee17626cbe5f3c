/*
 * Serializable record for one content item in list responses: the content text and media links,
 * its topic and idol, tag lists, tag and comment totals, timestamps, follow state and the tag
 * catalog tree. Ids and counts are strings that default to "", so a new instance returns "" for
 * them rather than null. video, videoPicture, recommendedTimestamp and the three list fields start
 * null. toString dumps every field, and each list element is printed through its own toString.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问政内容model 根据回滚类型返回对应的[问政内容列表]
 * 根据偶像用户SID返回用户已经关注的的[问政内容列表]
 * 根据话题id和偶像用户类别返回[问政内容列表],userRole：0: 返回所有粉丝问、所有偶像答;1:返回所有粉丝问；2:返回所有偶像答
 * 根据用户sid、话题sid返回问政内容列表
 * 根据话题id和偶像用户SID返回[问政内容列表]
 * 
 * 
 */
public class ContentInList implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	

	/**
	 * 内容id
	 */
	public String sid = "";

	/**
	 * 话题id
	 */
	public String topicSid = "";

	/**
	 * 话题，是不在题库的话题
	 */
	public String topic = "";

	/**
	 * 偶像id
	 */
	public String idolSid = "";

	/**
	 * 偶像头像
	 */
	public String idolIcon = "";

	/**
	 * 偶像昵称
	 */
	public String idolNickName = "";

	/**
	 * 内容
	 */
	public String content = "";

	/**
	 * 问政内容图片url
	 */
	public String picture = "";
	
	/**
	 * 问政内容视频url
	 */
	public String video;
	
	/**
	 * 问政内容视频截图url
	 */
	public String videoPicture;

	/**
	 * 屏蔽标签
	 */
	public ArrayList<Tag> screenTags;

	/**
	 * 粉丝提交的屏蔽标签
	 */
	public ArrayList<Tag> tags;

	/**
	 * 问政内容标签总数（包括粉丝提交的屏蔽标签和系统添加的标签）
	 */
	public String totalTags = "";

	/**
	 * 问政内容评论总数
	 */
	public String totalComments = "";

	/**
	 * 话题发布时间
	 */
	public String createdTimestamp = "";

	/**
	 * 话题推送时间 recommendedTimestamp: 'xxxx', //话题推送时间，nullable，当isHomePage为1返回
	 */
	public String recommendedTimestamp;
	/**
	 * 是否是我的偶像或者是偶像内容。 isFollow: '0',//偶像是否已经关注，nullable，取值0代表未关注；1代表已经关注；当isHomePage为1返回
	 */
	public String isFollow = "";

	/**
	 * 题库分类标签列表数据（3级列表：Series-Category-Tag）
	 */
	public List<Topic.TagCatalog> tagCatalogs;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ContentInList [");
		sb.append("sid=").append(sid);
		sb.append(", topicSid=").append(topicSid);
		sb.append(", topic=").append(topic);
		sb.append(", idolSid=").append(idolSid);
		sb.append(", idolIcon=").append(idolIcon);
		sb.append(", idolNickName=").append(idolNickName);
		sb.append(", content=").append(content);
		sb.append(", picture=").append(picture);
		sb.append(", video=").append(video);
		sb.append(", videoPicture=").append(videoPicture);
		// Appending a list prints its elements in brackets through each element's toString. A null
		// list prints as "null".
		sb.append(", screenTags=").append(screenTags);
		sb.append(", tags=").append(tags);
		sb.append(", totalTags=").append(totalTags);
		sb.append(", totalComments=").append(totalComments);
		sb.append(", createdTimestamp=").append(createdTimestamp);
		sb.append(", recommendedTimestamp=").append(recommendedTimestamp);
		sb.append(", isFollow=").append(isFollow);
		// tagCatalogs holds Topic.TagCatalog, a non-static inner class. Each element therefore
		// keeps a reference to a Topic instance, and serializing the element also serializes that
		// Topic.
		sb.append(", tagCatalogs=").append(tagCatalogs);
		sb.append("]");
		return sb.toString();
	}
}
