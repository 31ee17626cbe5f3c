/*
 * Serializable record of one tag the user follows: its ids, name and icon, two hit counts, a list
 * of recently hit users as Follower objects, and a timestamp. This class does not cap the length
 * of that list.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问政model，标签model 返回我关注的所有标签列表信息
 * 
 * 
 */
public class MySelfTag implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 域id
	 */
	public String sid;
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
	 * 域countLastestTagHitted:单体粉丝被偶像回复数量，num，空
	 */
	public String countLastestTagHitted;

	/**
	 * countTagHitted: xxx,//标签被回数
	 */
	public String countTagHitted;
	
	/**
	 * 域lastest3UsersHitteds: 最新三个被标签内容用户list
	 */
	public ArrayList<Follower> lastest3UsersHitteds;
	
	/**
	 * 域createdTimestamp：单体粉丝被偶像关注时间，date，空
	 */
	public String createdTimestamp;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MySelfTag [");
		sb.append("sid=" ).append(sid);
		sb.append(", tagSid=").append(tagSid);
		sb.append(", tagName=").append(tagName);
		sb.append(", tagIcon=").append(tagIcon);
		sb.append(", countLastestTagHitted=").append(countLastestTagHitted);
		// Follower entries print through their own toString. countTagHitted is the one field this
		// output leaves out.
		sb.append(", lastest3UsersHitteds=").append(lastest3UsersHitteds);//ArrayList<Follower>
		sb.append(", createdTimestamp=").append(createdTimestamp);
		sb.append("]");
		return sb.toString();
	}
}
