/*
 * Records whether the postApplyMee request succeeded.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;

public class TransferMeeFifthViewModel extends TMBaseViewModel {
    public boolean isSuccess;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("postApplyMee")) {
            // isSuccess is a primitive, so a null response throws NullPointerException when it is
            // unboxed here.
            isSuccess = (Boolean) response.getResponse();
        }
    }
}
