/*
 * Keeps the list of match areas fetched for selection and the outcome of posting a new choice,
 * routed by the token's method name.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.MatchArea;

import java.util.List;

public class ToChangeMatchAreaViewModel extends TMBaseViewModel {
    public List<MatchArea> matchAreas;
    public boolean isSuccess;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getMatchArea")) {
            matchAreas = (List<MatchArea>) response.getResponse();
        } else if (taskToken.method.equals("postMatchArea")) {
            // isSuccess is a primitive, so unboxing a null response here throws
            // NullPointerException.
            isSuccess = (Boolean) response.getResponse();
        }
    }
}
