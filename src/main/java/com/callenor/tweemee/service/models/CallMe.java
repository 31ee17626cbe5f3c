/*
 * Gathers what a client shows for one user's entry in a contest task, covering the waiting,
 * running and finished states in a single object. The comments below group the state-specific
 * fields (finalRank, leftTime, disVictory, frontVotes, nextVotes, resultOpenDatetime) by the task
 * state they serve, and pkTaskState tells which state applies. Counts and ranks are all kept as
 * strings.
 */
package com.callenor.tweemee.service.models;

import com.callenor.tweemee.service.models.base.Stuffs;

import java.io.Serializable;
import java.util.ArrayList;

public class CallMe implements Serializable{
	private static final long serialVersionUID = -5376313495678563362L;
	public String sid;// 排播任务nsid
	public String name;
	public String createdTimestamp;
	public String voteeIcon;
	public String voteeNickName;
	public String voteeSid;
	public String voteeRole;
	public String no;// 报名编号
	public String pkTaskState;// 任务状态 WaitSchedule待排播,Starting监听中
	public String countVictors;// 胜利次数
	public String countVotes;// 票数
	public String styleBgColor;
	public String userPkTaskSid;// 我为计统任务的sid
	public String isVictory;// 是否胜出
	public String rank;// 排名
 
	//竟统结束任务
	public String finalRank;//最终排名
	
	//竟统等待开始任务
	public String leftTime;// 剩余时间
	
	//当前竟统中
	public String disVictory;// 与胜利的差距 
	/**
	 * startSystemTime is the only numeric field, and as a primitive long it defaults to 0 when it
	 * is never set.
	 */
	public long startSystemTime;
	public String frontVotes;// 前面的票数
	public String nextVotes;// 下面的票数
	//计统等待开始结束时间所需要的数据
	public String resultOpenDatetime;//计统表决结果开奖时间=竟统结束时间
	public String pkTaskSid;//旗下任务nsid
	/**
	 * stuffs and rules are concrete ArrayLists and start null until they are filled.
	 */
	public ArrayList<Stuffs> stuffs;
	 
	public ArrayList<Rule>rules;

	/**
	 * toString includes both lists, so each Stuffs and Rule element is printed through its own
	 * toString.
	 */
	@Override
	public String toString() {
		return "CallMe [sid=" + sid + ", name=" + name + ", createdTimestamp=" + createdTimestamp + ", voteeIcon=" + voteeIcon + ", voteeNickName="
				+ voteeNickName + ", voteeSid=" + voteeSid + ", voteeRole=" + voteeRole + ", no=" + no + ", pkTaskState=" + pkTaskState
				+ ", countVictors=" + countVictors + ", countVotes=" + countVotes + ", styleBgColor=" + styleBgColor + ", userPkTaskSid=" + userPkTaskSid
				+ ", isVictory=" + isVictory + ", rank=" + rank + ", disVictory=" + disVictory + ", leftTime=" + leftTime + ", resultOpenDatetime="
				+ resultOpenDatetime + ", frontVotes=" + frontVotes + ", nextVotes=" + nextVotes + ", stuffs=" + stuffs + ", rules=" + rules + "]";
	}

	
}
