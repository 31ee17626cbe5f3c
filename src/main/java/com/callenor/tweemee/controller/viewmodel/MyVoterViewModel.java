/*
 * Keeps the users returned by selectVoteDetail; any other finished task leaves the users field as
 * it was.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.List;

/**
 * 投票记录
 *
 */
public class MyVoterViewModel extends TMBaseViewModel {


    public List<UserInfo> users;//pk详情

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("selectVoteDetail")) {
            // Unchecked generic cast: element types are not checked until the elements are read.
            users = (List<UserInfo>) response.getResponse();
        }
    }
}
