package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 邀请好友
 *
 */
public class InviteFriendViewModel extends TMBaseViewModel {
}
