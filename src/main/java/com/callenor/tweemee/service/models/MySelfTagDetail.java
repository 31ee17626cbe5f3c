/*
 * Serializable detail for one followed tag. It holds the tag's id, name, icon and hit counts, plus
 * the idol reply contents filed under it as MySelfTagDetailItem entries.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 问政model，标签model 返回我关注的所有标签列表信息
 * 
 * 
 */
public class MySelfTagDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 标签id
	 */
	public String tagSid;
	/**
	 * 域tagName：标签名称，char(64)，空
	 */
	public String tagName;
	/**
	 * 域tagIcon:标签图标url，char(16)，空
	 */
	public String tagIcon;

	/**
	 * countTagHitted: xxx,//标签被回数
	 */
	public String countTagHitted;
	
	/**
	 * Has no field doc. Like the other counts, it is kept as a string.
	 */
	public String countLastestTagHitted;
	
	/**
	 * Unlike the Follower list in MySelfTag, this holds the latest users as a single string.
	 */
	public String lastest3UsersHitted;

	/**
	 * 域idolTagContents：我关注单体标签偶像回复内容,detailItem
	 */
	public List<MySelfTagDetailItem> idolTagContents;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MySelfTagDetail [");
		sb.append("tagSid=").append(tagSid);
		sb.append(", tagName=").append(tagName);
		sb.append(", tagIcon=").append(tagIcon);
		sb.append(", countTagHitted=").append(countTagHitted);
		sb.append(", countLastestTagHitted=").append(countLastestTagHitted);
		sb.append(", lastest3UsersHitted=").append(lastest3UsersHitted);
		// Prints every field. Each MySelfTagDetailItem appears through its own toString, and a
		// null list prints as "null".
		sb.append(", idolTagContents=").append(idolTagContents);
		sb.append("]");
		return sb.toString();
	}
}
