/*
 * Serializable record of one comment: the commenter's and the commentee's sid, nickname, role and
 * icon, plus the comment text, the previous comment and the creation timestamp. toString dumps the
 * fields in brackets.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * 问政model，评论内容model , 内容详情 首页列表的 最新评论内容
 * 
 * 
 */
public class Comment implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * All these fields start null, and toString prints unset ones as "null".
	 */
	public String sid,contentSid,
			commenterSid, commenterNickName, commenterRole,commenterIcon,
			comment,
			commenteeSid, commenteeNickName, commenteeRole, commenteeIcon,
			lastComment, createdTimestamp;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		sb.append("sid=").append(sid);
		sb.append(",contentSid=").append(contentSid);
		sb.append(",commenterSid=").append(commenterSid);
		// The printed keys commentNickName and commentRole carry the commenter fields. Neither
		// icon field is printed.
		sb.append(",commentNickName=").append(commenterNickName);
		sb.append(",commentRole=").append(commenterRole);
		sb.append(",comment=").append(comment);
		sb.append(",commenteeSid=").append(commenteeSid);
		sb.append(",commenteeNickName=").append(commenteeNickName);
		sb.append(",commenteeRole=").append(commenteeRole);
		sb.append(",lastComment=").append(lastComment);
		sb.append(",createdTimestamp=").append(createdTimestamp);
		sb.append("]");
		return sb.toString();
	}
}
