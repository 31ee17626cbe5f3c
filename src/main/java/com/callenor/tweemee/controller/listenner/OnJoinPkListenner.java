/*
 * Callback raised when the user joins a PK, passing the related task.
 */
package com.callenor.tweemee.controller.listenner;

import com.callenor.tweemee.service.mediator.NewPkTask;

public interface OnJoinPkListenner {
	
	/**
	 * 参加PK
	 * @param pkTask 相关的PK
	 */
	public void onJoinPK(NewPkTask pkTask);

}
