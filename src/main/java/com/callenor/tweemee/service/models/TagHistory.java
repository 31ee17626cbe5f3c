/*
 * Records one tag a user placed on a content item, whether it has been poured, when it was
 * created, and the hit statistics gathered from other users.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagHistory implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sid;//TagContent 的id
	public Content content;//内容
	public Tag tag;//标签
	public String allPoured;//是否别打油0.不1已被打油
	public String createdTimestamp;//创建报时间戳
	//**明细
	public List<MySelfTagDetailItem>idolTagContents;//如果是非空 则是 打了标签别人也在竞猜 && 2. 期待大神打油列表
	/**
	 * 打出标签别人也在竞猜<>是否已选中>0
	 * 期待大神打油  <>否>0
	 * 已被大神打油<>被用户1竞猜><>是>0
	 */
	//期待大神打油-----已被大神打油
	public String countTagHitted;//期待大神打油标签总人数
	//期待大神打油-----已被大神打油
	public String countLastestTagHitted;//期待大神打油标签总人数--最新
	/**
	 * Holds Follower summaries of the latest users who hit the tag, and this class does not bound
	 * the list's length.
	 */
	public ArrayList<Follower>lastest3UsersHitteds;//期待大神打油 最新打中的
	
	
	/**
	 * toString prints every field, including the nested Content, the Tag, the detail items and the
	 * followers, each through its own toString.
	 */
	@Override
	public String toString() {
		return "TagHistory [sid=" + sid + ", content=" + content + ", tag=" + tag + ", allPoured=" + allPoured + ", createdTimestamp=" + createdTimestamp
				+ ", idolTagContents=" + idolTagContents + ", countTagHitted=" + countTagHitted + ", countLastestTagHitted=" +  countLastestTagHitted+", lastest3UsersHitteds=" +  lastest3UsersHitteds+ "]";
	}

}
