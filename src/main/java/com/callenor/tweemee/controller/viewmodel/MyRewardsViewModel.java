/*
 * Keeps reward data: getMyRewards yields a list of rewards and postMyRewards a GetMyRewards
 * result, chosen by the finished task's method name.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.GetMyRewards;
import com.callenor.tweemee.service.models.base.Rewards;

import java.util.List;

/**
 * PK thon小球总
 *
 */
public class MyRewardsViewModel extends TMBaseViewModel {
    public List<Rewards> lists;
    public GetMyRewards postLists;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getMyRewards")) {
            lists = (List<Rewards>) response.getResponse();
        }
        // This is a separate if rather than else-if; the two names differ, so there is still at
        // most one assignment per task.
        if (taskToken.method.equals("postMyRewards")) {
            postLists = (GetMyRewards) response.getResponse();

        }
    }
}
