/*
 * Serializable profile summary for a user's home page. It holds identity, nicknames, icon, role,
 * city, sex and birthday, plus totals for tags, idols, contents and fans. Every field is a string
 * that starts null, so any value the caller never sets reads as null.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * 主页返回个人信息
 * 
 * 
 */
public class Homepage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * userSid: ‘xx’,,//用户sid，nullable，不提交或为空提交，根据鉴权获取用户sid，当提交的用户sid和鉴权获
	 * 取的用户sid不符则提示异常“用户无权限”
	 */
	public String userSid;
	/**
	 * nickName:xxx,fd
	 */
	public String nickName;
	/**
	 * "birthday":xxx,空
	 */
	public String birthday;
	/**
	 * strengthValue:xxx 段位、积分
	 */
	public String strengthValue;
	/**
	 * signature:xx
	 */
	public String signature;
	/**
	 * city:
	 */
	public String city;
	/**
	 * icon:xx
	 */
	public String icon;
	/**
	 * userNickName:xxx
	 */
	public String userNickName;
	/**
	 * userRole:
	 */
	public String userRole;
	/**
	 * totalTags: xx 个人积分
	 */
	public String totalTags;
	/**
	 * totalIdols: xx 偶像数量
	 */
	public String totalIdols;


	/**
	 * 性别
	 * M男的
	 * F女的
	 */
	public String sex;
	/**
	 * totalContents: xx//帖子数量
	 */
	public String totalContents;
	/**
	 * totalFans: xx
	 */
	public String totalFans;
	/**
	 * isFollow and pkAreaName have no field docs here. pkAreaName is the only field that toString
	 * leaves out.
	 */
	public String isFollow;
	public String pkAreaName;

	/**
	 * Builds a bracketed key=value list in declaration order. Unset fields print as "null", so the
	 * output shows which parts of the profile were filled.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Homepage [");
		sb.append("userSid=").append(userSid);
		sb.append(", nickName=").append(nickName);
		sb.append(", birthday=").append(birthday);
		sb.append(", strengthValue=").append(strengthValue);
		sb.append(", signature=").append(signature);
		sb.append(", city=").append(city);
		sb.append(", icon=").append(icon);
		sb.append(", userNickName=").append(userNickName);
		sb.append(", userRole=").append(userRole);
		sb.append(", totalTags=").append(totalTags);
		sb.append(", totalIdols=").append(totalIdols);
		sb.append(", sex=").append(sex);
		sb.append(", totalContents=").append(totalContents);
		sb.append(", totalFans=").append(totalFans);
		sb.append(", isFollow=").append(isFollow);
		sb.append("]");
		return sb.toString();
	}
}
