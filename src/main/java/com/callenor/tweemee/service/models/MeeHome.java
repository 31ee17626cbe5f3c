package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的微米
 * 
 * 
 */
public class MeeHome implements Serializable {
	/**
	 * Every count is a String with no default and stays null when absent. Per its doc, followers
	 * holds at most the three latest users.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * 我的头像
	 */
	public String icon;
	/**
	 * 粉丝总数
	 */
	public String totalFans;

	/**
	 * 我的标签总数
	 */
	public String totalTags;
	/**
	 * 未查标签数量
	 */
	public String countTagsNotRead;

	/**
	 * 最近三个回复标签用户头像（列表，按标签被回复时间排序）
	 */
	public ArrayList<Follower> followers;
	
	/**
	 * 未查评论数
	 */
	public String countCommentsNotRead;

	/**
	 * 未查接到pk申请数
	 */
	public String countPkResultNotRead;
	
	/**
	 * 未查被邀请评选结果数
	 */
	public String countPkVoteResultNotRead;
	
	/**
	 * 未查奖励信息数
	 */
	public String countAwardNotRead;

	
	/**
	 * 我的积分
	 */
	public String strengthValue;

	/**
	 * Joins values with "; " and no enclosing brackets, unlike the other models in this package.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("totalFans: ").append(totalFans);
		sb.append("; totalTags: ").append(totalTags);
		sb.append("; countTagsNotRead: ").append(countTagsNotRead);
		sb.append("; lastestFollowers: ");
		sb.append("; countCommentsNotRead: ").append(countCommentsNotRead);
		sb.append("; strengthValue: ").append(strengthValue);
		return sb.toString();
	}

}
