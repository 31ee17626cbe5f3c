/*
 * Serializable data holder for one PK task as the server describes it; PKTaskMediator fills
 * instances from JSON through JsonHandler.jsonToObject, either singly or in lists, and callers
 * read the public fields directly. Counts, bids and most times are kept as strings, while
 * startSystemTime is a long, so any numeric work needs parsing by the reader.
 */
package com.callenor.tweemee.service.mediator;

import com.callenor.tweemee.service.models.MeeTaskPrise;
import com.callenor.tweemee.service.models.Rule;
import com.callenor.tweemee.service.models.Style;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also serializes every non-null field, so each model type held
 * here (the lists, Style, MeeTaskPrise, UserInfo, Rule) has to be serializable as well.
 */
public class NewPkTask implements Serializable {
	/**
	 * Fixed version id: changing it makes instances written under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5376313495378563362L;
	/**
	 * PK任务ID
	 */
	public String sid;
	/**
	 * PK任务名称
	 */
	public String name;
	/**
	 * PK任务图标
	 */
	public String icon;
	/**
	 * PK任务描述
	 */
	public String descr;
	/**
	 * PK出价
	 */
	public String meeCost;
	/**
	 * 结束时间
	 */
	public String endDatetime;
	/**
	 * 剩余时间
	 */
	public String leftTime;
	/**
	 * 已参与人数
	 */
	public String countJoins;
	/**
	 * 胜利者人数
	 */
	public String countVictors;
	/**
	 * 胜利者票数
	 */
	public String conntVoterVictors;
	/**
	 * PK状态 未开始、已开始、PK结束
	 */
	public String state;
	/**
	 * 详细规则
	 */
	public List<Rule> rule;
	/**
	 * 剩余样式
	 */
	public Style style;
	/**
	 * PK任务赏金
	 */
	public MeeTaskPrise victorMee;
	/**
	 * 参与者赏金
	 */
	public MeeTaskPrise playerMee;
	/**
	 * 执行者
	 */
	public UserInfo player;
	/**
	 * 获胜的执行者
	 */
	public UserInfo playerVictor;
	/**
	 * 获胜所需最少票数
	 */
	public String victoryLeastVotes;

	/**
	 * 后台系统开始时间
	 */
	public long startSystemTime;
	/**
	 * 后台系统当前时间
	 */
	public String currentTimestamp;
	/**
	 * 后台系统结束时间
	 */
	public String nextTimestamp;
	/**
	 * 后台系统指定开始时间
	 */
	public String specifiedOpenDatetime;
	/**
	 * PK创建时间
	 */
	public String createdDatetime;
	/**
	 * 当前航海者
	 */
	public UserInfo joiner;

	/**
	 * 发布Pk任务者
	 */
	public UserInfo user;

	/**
	 * 胜利者
	 */
	public UserInfo victor;
	/**
	 * 胜利者列表
	 */
	public List<UserInfo> tempUsers;

	/**
	 * 胜利者列表
	 */
	public List<UserInfo> toplist;
	/**
	 * 航海者列表
	 */
	public List<UserInfo> joiners;
	
	/**
	 * 胜利者赏金列表
	 */
	public List<UserInfo> favorlist;

	/***
	 * 被通缉者
	 */
	public UserInfo beVoted;

	@Override
	public String toString() {
		// Prints only a subset of the fields: player, playerVictor, victoryLeastVotes, user,
		// tempUsers, toplist and joiners are left out, so a new field shows up here only if it is
		// added by hand. Null fields print as "null".
		return "NewPkTask [sid=" + sid + ", name=" + name + ", icon=" + icon
				+ ", descr=" + descr + ", meeCost=" + meeCost
				+ ", endDatetime=" + endDatetime + ", leftTime=" + leftTime
				+ ", countJoins=" + countJoins + ", countVictors="
				+ countVictors + ", conntVoterVictors=" + conntVoterVictors
				+ ", state=" + state + ", rule=" + rule + ", style=" + style
				+ ", victorMee=" + victorMee + ", playerMee=" + playerMee
				+ ", victor=" + victor + ", startSystemTime=" + startSystemTime
				+ ", currentTimestamp=" + currentTimestamp + ", nextTimestamp="
				+ nextTimestamp + ", specifiedOpenDatetime="
				+ specifiedOpenDatetime + ", createdDatetime="
				+ createdDatetime + ", beVoted=" + beVoted + ", favorlist="
				+ favorlist + ", joiner=" + joiner + "]";
	}
}
