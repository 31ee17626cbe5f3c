/*
 * Records whether the feedback post succeeded. isSuccess stays null until a postFeedBack result
 * arrives.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 反馈
 */

public class FeedBackViewModel extends TMBaseViewModel {

    public Boolean isSuccess;

    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);
        if (token.method.equals("postFeedBack")) {
            isSuccess = (Boolean) response.getResponse();
        }
    }

}
