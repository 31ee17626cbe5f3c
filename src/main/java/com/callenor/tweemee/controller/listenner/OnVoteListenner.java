package com.callenor.tweemee.controller.listenner;

import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.base.UserInfo;

public interface OnVoteListenner {
	
	/**
	 * 点赞
	 * @param pkTask 相关PK
	 * @param topic 点赞的选项
	 */
	public void onVote(NewPkTask pkTask, UserInfo topic);
}
