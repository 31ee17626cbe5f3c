/*
 * Describes one task card for display: the task text, its style (icon, name, colour and
 * description), its cost and end time, and the prizes for the winner and for supporters as
 * MeeTaskPrise objects.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class Card implements Serializable {
	private static final long serialVersionUID = -5376313495678563362L;
	public String sid;// 排播任务nsid
	public String name;
	public String icon;
	public String descr;// 内容
	public String styleIcon;// 风格icon
	public String styleSid;
	public String styleName;
	public String styleBgColor;// 风格背景色
	public String styleDescr;// 风格描述
	public String meeCost;// 麦素最小限定
	public String endDatetime;// 任务结束时间
	public MeeTaskPrise victorMeeTask;// 胜出奖品
	public MeeTaskPrise voterMeeTask;// 助威奖品
	public String leftTime;// 剩余时间

	/**
	 * startSystemTime and ic_bg are primitives and default to 0 when unset, while every other
	 * field is a reference and starts null.
	 */
	public long startSystemTime;
	public int ic_bg;

	@Override
	public String toString() {
		return "Card [sid=" + sid + ", name=" + name + ", icon=" + icon + ", descr=" + descr + ", styleIcon=" + styleIcon + ", styleSid=" + styleSid
				+ ", styleName=" + styleName + ", styleBgColor=" + styleBgColor + ", styleDescr=" + styleDescr + ", meeCost=" + meeCost + ", endDatetime="
				+ endDatetime + ", leftTime=" + leftTime + ", victorMeeTask=" + victorMeeTask + ", voterMeeTask=" + voterMeeTask + ", startSystemTime="
				+ startSystemTime + ", ic_bg=" + ic_bg + "]";
	}

}
