/*
 * Keeps the results of two requests for the ad page: a user's homepage info and a mee application
 * status. paddingResult casts the inherited response into the field whose method name matches.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.base.UserInfo;

/**
 * 广告页面ViewModel
 */

public class AdWebViewModel extends TMBaseViewModel {

    public UserInfo userInfo;
    public ApplyMee applyMee;

    /**
     * Fields for other methods keep their earlier values.
     */
    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);
        if (token.method.equals("getHomepageInfo")) {
            userInfo = (UserInfo) response.getResponse();
        } else if (token.method.equals("getApplyMeeStatus")) {
            applyMee = (ApplyMee) response.getResponse();
        }
    }
}
