/*
 * Holds the live view of one user's entry in a running contest: the vote count, the rank, the gap
 * to winning and the vote counts just above and below it, all kept as strings.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class CallMeRunning implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sid;
	public String name;
	public String createdTimestamp;
	public String voteeIcon;
	public String voteeNickName;
	public String voteeSid;
	public String voteeRole;
	public String no;// 报名编号
	public String countVotes;// 票数
	public String styleBgColor;
	public String userPkTaskSid;// 我为竟统的sid
	public String isVictory;// 是否胜出
	public String rank;// 排名
	public String disVictory;// 与前面的距离
	public String leftTime;// 剩余时间
	public String frontVotes;// 前面的票数
	public String nextVotes;// 下面的票数

}
