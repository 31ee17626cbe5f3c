/*
 * Records whether the birthday change succeeded. isSuccess stays null until a postChangeBirthday
 * result arrives and keeps that value when other tokens come in.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;

public class BirthdayViewModel extends TMBaseViewModel {

    public Boolean isSuccess;

    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);
        if (token.method.equals("postChangeBirthday")) {
            isSuccess = (Boolean) response.getResponse();
        }
    }

}
