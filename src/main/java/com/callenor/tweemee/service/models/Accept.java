/*
 * Holds one vote-result entry as plain public string fields, and is serializable so it can be
 * passed or stored as a whole.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

public class Accept implements Serializable{
	private static final long serialVersionUID = 1L;
	public String sid;// 主体内容的id
	public String no;// 得票数
	public String name;// 用户名称
	public String voteeIcon;// 用户头像
	public String createdTimestamp;// 用户创建时间
	public String leftTime;// 剩余时间

}
