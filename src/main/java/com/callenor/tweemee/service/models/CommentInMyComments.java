/*
 * Serializable record for one entry in the user's own comment list. It pairs the comment and its
 * commenter with the commented content's brief, picture and video links, the idol it belongs to,
 * and the user being replied to. Most fields default to empty strings, so a new instance returns
 * "" for them. contentVideo and contentVideoPicture have no default and stay null until set.
 */
package com.callenor.tweemee.service.models;

import java.io.Serializable;

/**
 * 问政model，评论内容model , 内容详情 首页列表的 最新评论内容
 * 
 * 
 */
public class CommentInMyComments implements Serializable {
	/**
	 * Kept fixed so serialized copies still load after compatible field changes. Changing it makes
	 * earlier serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2L;
	
	/** 域id，num，可为空*/
	public String sid="";                     
	//域idolSid: 偶像id，num，可为空
	public String idolSid="";                                  
	//域idolNickName: 偶像昵称，char(64)，可为空
	public String idolNickName="";
	//域contentSid: 问政内容id，num，可为空
	public String contentSid="";        
	//域contentBrief: 问政内容摘要，varchar(256)，可为空
	public String contentBrief="";
	//域contentPicture: 问政内容图片url，varchar(256)，可为空
	public String contentPicture="";
	//域contentVideo: 问政内容视频url，varchar(256)，可为空
	public String contentVideo;
	//域contentVideoPicture: 问政内容视频截图url，varchar(256)，可为空
	public String contentVideoPicture;
	//域commenteeNickName: 被评论，即要回复的用户昵称，char(64)，可为空，和字段commentSid成对出现
	public String commenteeNickName="";
	//域commenteeIcon: 被评论，即要回复的用户图像，char(64)，可为空，和字段commentSid成对出现
	public String commenteeIcon="";
	//域lastComment,上一次评论,char(256),空。
	public String lastComment="";
	// 问政评论
	public String commentSid="",commenterSid="",
			commenterNickName="",
			commenterRole="",commenterIcon="",
			comment="",
			createdTimestamp="";

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Prints every field in declaration order as key=value pairs separated by commas. The two
		// unset video fields print as "null".
		builder.append("CommentInMyComments [sid=").append(sid)
				.append(", idolSid=").append(idolSid).append(", idolNickName=")
				.append(idolNickName).append(", contentSid=")
				.append(contentSid).append(", contentBrief=")
				.append(contentBrief).append(", contentPicture=")
				.append(contentPicture).append(", contentVideo=")
				.append(contentVideo).append(", contentVideoPicture=")
				.append(contentVideoPicture).append(", commenteeNickName=")
				.append(commenteeNickName).append(", commenteeIcon=")
				.append(commenteeIcon).append(", lastComment=")
				.append(lastComment).append(", commentSid=").append(commentSid)
				.append(", commenterSid=").append(commenterSid)
				.append(", commenterNickName=").append(commenterNickName)
				.append(", commenterRole=").append(commenterRole)
				.append(", commenterIcon=").append(commenterIcon)
				.append(", comment=").append(comment)
				.append(", createdTimestamp=").append(createdTimestamp)
				.append("]");
		return builder.toString();
	}
	
}
