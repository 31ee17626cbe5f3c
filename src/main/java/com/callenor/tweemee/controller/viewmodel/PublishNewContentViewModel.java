/*
 * Keeps the ContentCost returned when a postContent task finishes; results of other tasks are
 * ignored.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.ContentCost;

/**
 * 发表吐槽viewmodel
 *
 */
public class PublishNewContentViewModel extends TMBaseViewModel {

    public ContentCost contentCost;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);

        if (taskToken.method.equals("postContent")) {
            // Reads the payload through the getResponse() accessor rather than the response field
            // used elsewhere.
            contentCost = (ContentCost) getResponse().getResponse();
        }
    }
}
