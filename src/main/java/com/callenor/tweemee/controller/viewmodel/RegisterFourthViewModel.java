/*
 * Keeps the user info returned by a finished postRegister task; other tasks leave userInfo as it
 * was.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;

/**
 * 注册页面4
 *
 */
public class RegisterFourthViewModel extends TMBaseViewModel {
    /**
     * Stays null until a postRegister result is handled.
     */
    public UserInfo userInfo;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("postRegister")) {
            userInfo = (UserInfo) response.getResponse();
        }
    }
}
