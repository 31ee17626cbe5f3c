/*
 * Holds the results for a finished ranking task: its final rank data, a temporary user list and
 * mee info. paddingResult casts the inherited response by method name.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.List;

/**
 * 点点排位，终止状态
 */

public class DetailRollCallCpedViewModel extends TMBaseViewModel {

    //返回的Model
    public NewPkTask newPkTask;
    public Mee mee;
    public List<UserInfo> tempUsers;

    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);
        // The else-if chain stops at the first test that matches.
        if (token.method.equals("pkTaskFinalRank")) {
            newPkTask = (NewPkTask) response.getResponse();
        } else if (token.method.equals("pkTempTaskUserList")) {
            tempUsers = (List<UserInfo>) response.getResponse();
        } else if (token.method.endsWith("getMeeInfomation")) {
            mee = (Mee) response.getResponse();
        }
    }
}
