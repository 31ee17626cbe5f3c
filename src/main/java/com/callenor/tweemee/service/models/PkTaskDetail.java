/*
 * Collects the detail view of one contest task: its description, cost, end time and remaining
 * time, the winner and supporter prizes, the ranked list of participants and the votee.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;
import java.util.List;

public class PkTaskDetail implements Serializable {
	private static final long serialVersionUID = -5376313495678563362L;
													// ===========pkTask属性
	public String sid;// PkTask的sid
	public String name;
	public String icon;
	public String descr;
	public String meeCost;// 麦素最小限定
	public String endDatetime;// 任务等待结束时间
	public String leftTime;// xx天xx时xx分xx秒
	public MeeTaskPrise victorMeeTask;// 胜出奖品
	public MeeTaskPrise voterMeeTask;// 助威奖品
													// 最后计统排行 用于查看详情使用
	public List<PkTaskUser> pkUsers;
	// 被PK的人
	public PkTaskUser votee;

	/**
	 * toString prints both prize objects, every PkTaskUser in pkUsers and the votee, each through
	 * its own toString.
	 */
	@Override
	public String toString() {
		return "PkTaskDetail [sid=" + sid + ", name=" + name + ", icon=" + icon + ", descr=" + descr + ", meeCost=" + meeCost + ", endDatetime=" + endDatetime
				+ ", leftTime=" + leftTime + ", victorMeeTask=" + victorMeeTask + ", voterMeeTask=" + voterMeeTask + ", pkUsers=" + pkUsers + ", votee=" + votee
				+ "]";
	}

	

}
