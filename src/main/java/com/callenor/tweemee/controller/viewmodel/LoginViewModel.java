/*
 * Keeps the user returned by a finished postLogin task; results of any other task leave userInfo
 * as it was.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;

/**
 * 登录页面
 *
 */
public class LoginViewModel extends TMBaseViewModel {
    public UserInfo userInfo;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("postLogin")) {
            // A null payload stays null; a payload of another type throws.
            userInfo = (UserInfo) response.getResponse();
        }
    }

}
