/*
 * Keeps the string payload of a finished postComment task in sid; other tasks leave it unchanged.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 发表评论viewmodel
 *
 */
public class PublishNewCommentViewModel extends TMBaseViewModel {
    public String sid; //评论id

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("postComment")) {
            // A non-String payload throws ClassCastException.
            sid = (String) response.getResponse();
        }
    }
}
