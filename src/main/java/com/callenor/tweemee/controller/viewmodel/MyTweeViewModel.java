/*
 * Stores the users list from getTweesList or getMoreTweesList after the base handling; other tasks
 * leave it untouched.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.ArrayList;

/**
 * 看谁
 *
 */
public class MyTweeViewModel extends TMBaseViewModel {
    public ArrayList<UserInfo> twees;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getTweesList") || taskToken.method.equals("getMoreTweesList") || taskToken.method.equals("getTweesList")) {
            // Cast to ArrayList, not List: a payload that is another List implementation throws
            // ClassCastException.
            twees = (ArrayList<UserInfo>) response.getResponse();
        }
    }
}
