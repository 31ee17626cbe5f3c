/*
 * Stores the result of the final reset-password commit. The primitive isSuccess reads false until
 * a postForgetLastCommit result sets it.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;

public class ForgetPasswordThreeViewModel extends TMBaseViewModel {

    public boolean isSuccess;

    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);
        if (token.method.equals("postForgetLastCommit")) {
            isSuccess = (Boolean) response.getResponse();
        }
    }
}
