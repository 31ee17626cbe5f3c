/*
 * Stores PK history: the first page and the following page arrive under different method names and
 * are kept in two separate fields.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;

import java.util.List;

/**
 * PK 历史
 *
 */

public class PkHistoryViewModel extends TMBaseViewModel {
    public List<NewPkTask> historyListNew;
    public List<NewPkTask> historyListMore;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getPkTaskHistoryListNew")) {
            historyListNew = (List<NewPkTask>) response.getResponse();
        } else if (taskToken.method.equals("getPkTaskHistoryListMore")) {
            // The more page is stored apart and is not merged with historyListNew here.
            historyListMore = (List<NewPkTask>) response.getResponse();
        }
    }

}
