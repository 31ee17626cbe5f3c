package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * 上传用户注册信息 提交，注册，获取，更新用户信息 根据用户id获取用户简要信息 分页获取粉丝列表 好友查询 分页获取偶像列表 上传用户注册信息
 * 用户上传注册信息用于注册，完整填写用户个人注册信息后提交，用户注册，返回注册用户信息和鉴权Key。注册验证码使用一次后失效
 * validationCode: ‘4882’,//注册验证码
 * 
 * 
 */
public class Idol implements Serializable {
	/**
	 * Same fields as Fans and Twee, with no defaults and no toString. Absent fields stay null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 域sid：用户id，num，可以为空
	 */
	public String sid;

	/**
	 * 域role：特色，char(16)，空
	 */
	public String role;

	/**
	 * 域nickName：用户昵称，varchar(64)，可以为空
	 */
	public String nickName;

	/**
	 * 域strengthValue：用户积分，num，可以为空
	 */
	public String strengthValue;

	/**
	 * 域signature：签名，varchar(256)，可以为空
	 */
	public String signature;

	/**
	 * 域icon:头像，varchar(64)，可以为空
	 */
	public String icon;

	/**
	 * 域createdTimestamp：粉丝被偶像关注时间，date，可以为空，和isIdol成对出现
	 */
	public String createdTimestamp;
}
