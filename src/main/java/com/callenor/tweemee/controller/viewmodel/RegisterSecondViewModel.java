/*
 * Records the outcome of a postVeryfyValicode task as a boolean flag.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 注册页面2
 *
 */
public class RegisterSecondViewModel extends TMBaseViewModel {

    public boolean isSuccess;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("postVeryfyValicode")) {
            // Cast to Boolean, then unboxed into the primitive field; a null payload throws
            // NullPointerException.
            isSuccess = (Boolean) response.getResponse();
        }
    }
}
