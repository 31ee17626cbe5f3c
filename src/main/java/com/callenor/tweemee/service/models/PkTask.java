package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * Flat task model: recruiting and task datetimes sit in one object with the per-user vote and rank
 * fields.
 */
public class PkTask implements Serializable{
	private static final long serialVersionUID = -5376313495678563362L;
	public String sid;// 排播任务nsid
	public String name;
	public String icon;
	public String rule;// 内容
	public String inviteStartDatetime;// 招募开始时间
	public String inviteEndDatetime;// 招募结束时间
	public String startDatetime;// 任务开始时间
	public String endDatetime;// 任务结束时间
	public String meeCost;// 麦素最小限定
	public String countJoined;// 报名用户的数量
	public String leftTime;// 剩余时间
	public long startSystemTime;// 开始时间秒值
	public String voteeIcon;
	public String voteeNickName;
	public String voteeSid;
	public String voteeRole;
	public String no;// 报名编号
	public String pkTaskState;// 任务状态 WaitSchedule待排播,Starting监听中
	public String countVotes;// 票数
	public String styleBgColor;
	public String userPkTaskSid;// 我为计统任务的sid
	public String pkTaskSid, createdTimestamp;
	public String isVictory;// 是否胜出
	public String rank;// 排名

	//竟统结束任务
	public String finalRank;//最终排名
	
	//等待开始任务
	public String disVictory;// 与前面的距离
	public String resultOpenDatetime;// 开奖时间 用于 结束时间的显示
	
	//当前竟统中
	public String frontVotes;// 前面的票数
	public String nextVotes;// 下面的票数

	/**
	 * Prints only sid, name, votee icon and nickname, countVotes and pkTaskState; other fields
	 * never appear in this output.
	 */
	@Override
	public String toString() {
		return "PkTask [sid=" + sid + ", name=" + name + ", voteeIcon=" + voteeIcon + ", voteeNickName=" + voteeNickName + ", countVotes=" + countVotes
				+ ", pkTaskState=" + pkTaskState + "]";
	}
	
	

}
