/*
 * Records the success flag returned for a postChangeSignature task.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;

public class ToChangeSignatureViewModel extends TMBaseViewModel {
    /**
     * Boxed, so it stays null until a matching result arrives, and it also stays null if the
     * response itself is null.
     */
    public Boolean isSuccess;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("postChangeSignature")) {
            isSuccess = (Boolean) response.getResponse();
        }
    }
}
