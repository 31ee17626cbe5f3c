/*
 * Records whether the getVeryfyMobile check succeeded, taking the boolean payload of that finished
 * task.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 注册页面1
 *
 */
public class RegisterFirstViewModel extends TMBaseViewModel {
    public boolean isSuccess;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getVeryfyMobile")) {
            // Unboxing cast: a null payload throws NullPointerException.
            isSuccess = (boolean) response.getResponse();
        }
    }


}
