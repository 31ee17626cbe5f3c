/*
 * Keeps the ApplyMee status after a getApplyMeeStatus task; a getChangeRole token is recognised
 * but stores nothing, and other names are ignored.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.ApplyMee;

public class TransferResultViewModel extends TMBaseViewModel {
    public ApplyMee applyMee;
    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getChangeRole") ){
            // nothing to keep from a role change
        } else if (taskToken.method.equals("getApplyMeeStatus") ){
            // Casting throws ClassCastException if the response is not an ApplyMee.
            applyMee = (ApplyMee) response.getResponse();
        }
    }
}
