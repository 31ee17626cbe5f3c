/*
 * Keeps the ApplyMee status result and the available match areas for the first transfer step, each
 * filled by its own request name.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.MatchArea;

import java.util.List;

public class TransferMeeFirstViewModel extends TMBaseViewModel {
    public List<MatchArea> matchAreaList;
    public ApplyMee applyMee;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);

        // Branch order does not matter, since a token carries one method name and each name sets a
        // single field.
        if (taskToken.method.equals("getApplyMeeStatus")) {
            applyMee = (ApplyMee) response.getResponse();
        } else if (taskToken.method.equals("getMatchArea")) {
            matchAreaList = (List<MatchArea>) response.getResponse();
        }
    }
}
