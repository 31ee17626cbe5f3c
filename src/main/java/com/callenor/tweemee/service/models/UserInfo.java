/*
 * Serializable user account record. It holds profile fields, phone number, token, role code, city,
 * idol application state and points, all as strings. sid and icon start as empty strings,
 * applyState and strengthValue start as "0", and the other fields start null. toString dumps most
 * of these fields in brackets.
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
public class UserInfo implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 域sid：用户id，num，可以为空
	 */
	public String sid = "";

	/**
	 * 域icon:头像，varchar(64)，可以为空
	 */
	public String icon = "";

	/**
	 * 域nickName:用户昵称，varchar(64)，可以为空（用户昵称不能和其他人员相同,超级管理员账号是"管理员"）
	 * ，不能使用敏感词，不能使用非法字符（'+','-','[', ']’，'/', '\', ';', ':'，'=', ','，'*, ':'，'?', ,'\"'，'<'，'>', '|'）
	 */
	public String nickName;

	/**
	 * signature：签名，varchar(256)，可以为空
	 */
	public String signature;

	/**
	 * 域sex：性别，char(1)，可以为空：M（男）；F（女）
	 */
	public String sex;

	/**
	 * 域birthday：生日，date，可以为空
	 */
	public String birthday;

	/**
	 * 域mobilePhone：手机号码，char(16)，可以为空
	 */
	public String mobilePhone;

	/**
	 * 域token：令牌，char(64)，可以为空
	 */
	public String token;

	/**
	 * 域userSid：用户id，num，可以为空
	 */
	public String userSid;

	/**
	 * 域userRole：用户角色：0 粉丝，1 偶像，5管理员，9超级管理员，char(1)，可以为空
	 */
	public String userRole;

	/**
	 * 域city：用户城市编号，varchar(6)，可以为空
	 */
	public String city;

	/**
	 * 域applyState：偶像申请状态：0没有申请，1等待审批，2已经成为偶像（userRole为1），num，可以为空
	 */
	public String applyState = "0";

	/**
	 * 域strengthValue：用户积分，num，可以为空
	 */
	public String strengthValue = "0";

	/**
	 * pkAreaName: '小学',
	 */
	public String pkAreaName;

	@Override
	public String toString() {
		// Uses StringBuffer where most other models use StringBuilder. For a buffer local to one
		// call, the output is the same.
		StringBuffer sb = new StringBuffer();
		sb.append("UserInfo [");
		sb.append("sid=").append(sid).append(", ");
		sb.append("icon=").append(icon).append(", ");
		sb.append("nickName=").append(nickName).append(", ");
		sb.append("signature=").append(signature).append(", ");
		sb.append("sex=").append(sex).append(", ");
		sb.append("birthday=").append(birthday).append(", ");
		sb.append("mobilePhone=").append(mobilePhone).append(", ");
		// The token value appears in the returned string, so anything that prints this object also
		// prints the token.
		sb.append("token=").append(token).append(", ");
		sb.append("userSid=").append(userSid).append(", ");
		sb.append("userRole=").append(userRole).append(", ");
		sb.append("city=").append(city).append(", ");
		// applyState and pkAreaName are not printed. strengthValue closes the list with no
		// trailing separator before the closing bracket.
		sb.append("strengthValue=").append(strengthValue);
		sb.append("]");
		return sb.toString();
	}

}
