/*
 * Callback for a tap on a user's avatar, passing that user's info.
 */
package com.callenor.tweemee.controller.listenner;

import com.callenor.tweemee.service.models.base.UserInfo;

public interface OnClickUserListenner {

	/**
	 * 点击用户头像
	 * @param userInfo
	 */
	public void onClickUserIcon(UserInfo userInfo);
}
