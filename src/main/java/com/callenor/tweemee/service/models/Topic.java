package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问政model，话题model 经常化简为话题简要信息列表(用于:推送有新内容的话题、推送话题、查询话题名称[前缀]、包括某查询名称的话题、粉丝查询相关话题、推送偶像相关的话题、偶像新建问设置话题推送数量限制、查询本公司偶像完成古怪问题推送话题、查询本公司偶像和集团指派的偶像完成的古怪问题)
 * 
 * 
 */
public class Topic implements Serializable {

	/**
	 * hotted, canPush, createdDatetime, fitToAllCatalogs, contents, tags and tagCatalogs start
	 * null. The other strings start as "".
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 话题id，num。
	 */
	public String sid = "";

	/**
	 * 话题花币数量， num，可为空。
	 */
	public String meeCost = "";

	/**
	 * 话题内容，varchar(256)，可为空 recommendedReason: 'xx', //话题推荐理由，nullable
	 * 可作为定时在首页推荐话题，可作为热门标签描述，可作为定时作为偶像问预定话题建议等。
	 */
	public String descr = "";

	/**
	 * totalContent: xx,//话题总内容数，nullable
	 */
	public String totalContent = "";

	/**
	 * hotted: xx,//热门，1表示热门，nullable
	 */
	public String hotted;
	/**
	 * 话题标题，char(256)，不为空。
	 */
	public String name = "";

	/**
	 * totalTags: xx, //话题标签数，nullable
	 */
	public String totalTags = "";

	/**
	 * totalComments: xx，//评论数，nullable
	 */
	public String totalComments = "";

	/**
	 * createdTimestamp: 'xxx',//话题创建时间，nullable，在首页推荐列表是每次推送时间
	 */
	public String createdTimestamp = "";

	/**
	 * 类型
	 */
	public String type = "";

	/**
	 * 类型对应Icon，未定。
	 */
	public String icon = "";
	
	/**
	 * 冗余表示canPush
	 */
	public String canPush;
	
	/**
	 * 冗余表示createdDatetime
	 */
	public String createdDatetime;
	/**
	 * 冗余表示fitToAllCatalogs
	 */
	public String fitToAllCatalogs;
	/*
	 * sid: 'xx', //推送话题的内容id，num，nullable 可根据sid获取内容数据
	 */
	public ArrayList<ContentInList> contents;
	/**
	 * tags: [{
	 * sid:'xx', //标签id，nullable
	 * name:'xx', //标签名，nullable
	 * icon:'xx', //标签icon，nullable
	 */
	public List<Tag> tags;

	/**
	 * 题库分类标签列表数据（3级列表：Series-Category-Tag）
	 */
	public List<TagCatalog> tagCatalogs;

	/**
	 * Not static, so each instance needs an enclosing Topic, as in topic.new TagCatalog(). Per the
	 * docs, an empty parentSid marks a top-level entry.
	 */
	public class TagCatalog implements Serializable {

		/**
		 * Child entries refer to this value through their parentSid.
		 */
		public String sid;
		/** parentSid: 父级sid，为空表示自己就是父级。 */
		public String parentSid;
		/** name: 自己的类名，char(32)。 */
		public String name;
		/** fullPath: 由自己到根节点的路径，形如 root:grand:parent:myself:child。 */
		public String fullPath;

		/**
		 * Prints all four fields. A node at the third level would show a fullPath of three
		 * colon-joined names.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("TagCatalog [");
			sb.append("sid=").append(sid);
			sb.append(", parentSid=").append(parentSid);
			sb.append(", name=").append(name);
			sb.append(", fullPath=").append(fullPath);
			sb.append("]");
			return sb.toString();
		}
	}
}
