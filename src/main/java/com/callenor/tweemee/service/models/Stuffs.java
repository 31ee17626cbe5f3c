/*
 * Serializable reward item given with a task. It holds a type code, icon, name, item sid and
 * quantity, all as strings that start null.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * 上传用户注册信息 提交，注册，获取，更新用户信息 根据用户id获取用户简要信息 分页获取粉丝列表 好友查询 分页获取偶像列表 上传用户注册信息
 * 用户上传注册信息用于注册，完整填写用户个人注册信息后提交，用户注册，返回注册用户信息和鉴权Key。注册验证码使用一次后失效
 * validationCode: ‘4882’,//注册验证码
 * 
 * 
 */
public class Stuffs implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 奖励类型，取值0代表积分，取值1代表威慑道具，2宝物模型，2宝物图片
	 */
	public String type;

	/**
	 * icon 图标
	 */
	public String icon;

	/**
	 * name 名字
	 */
	public String name;

	/**
	 * sid：摄取工具或使用工具id，nullable，当state为2域返回
	 */
	public String sid;

	/**
	 * 摄取或使用数量
	 */
	public String value;

	/**
	 * Prints sid first, then type, name, icon and value, which is not the declaration order.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Stuffs [");
		sb.append("sid=").append(sid).append(", ");
		sb.append("type=").append(type).append(", ");
		sb.append("name=").append(name).append(", ");
		sb.append("icon=").append(icon).append(", ");
		sb.append("value=").append(value);
		sb.append("]");
		return sb.toString();
	}
}
