package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * One row of a task ranking; sid is this row's own id, separate from userSid and voteeSid. Votes
 * and ranks are Strings.
 */
public class PkTaskUser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userSid;
	public String userIcon;// 用户的icon
	public String userNickName;// 用户的昵称
	public String sid;// //这个是我为的sid
	public String voteeSid;// 被PK的人
	public String voteeIcon;// 被PK的人的icon
	public String voteeNickName;//被PK的人的名字
	public String voteeRole;// 被PK的人的身份
	public String countVotes;//被PK的人的总票数
	public String no;// PK的号
	public String pkTaskSid;
	public String frontVotes;// 前面的票数
	public String nextVotes;// 下面的票数
	public String disVictory; // 与胜利的差距
	public String isVictory; // 是否胜利
	public String rank;// 排名
	public String userRole;//助威人的身份
	public String finalRank;//最终排名
	public String strengthValue;//助威人的力量值
}
