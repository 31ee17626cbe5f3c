/*
 * Stores the fetched user profile and whether an icon change succeeded, checking each task token's
 * method name against two independent conditions.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;

public class UserDataViewModel extends TMBaseViewModel {

    public UserInfo userinfo;
    public boolean isSuccess;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if(taskToken.method.equals("getUserInfo")){
            userinfo = (UserInfo) response.getResponse();
        }
        if(taskToken.method.equals("postChangeUserIcon")){
			System.out.println("hello+padding");
            // Unlike a plain cast, this yields false for a null or non-Boolean response instead of
            // throwing.
            isSuccess = Boolean.TRUE.equals(response.getResponse());
        }
    }

}
