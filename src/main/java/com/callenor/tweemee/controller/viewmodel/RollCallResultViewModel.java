/*
 * Collects the roll-call result page data: task detail, final rank, voter lists, ranked users and
 * reward result, each chosen by the finished task's method name after the base handling.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.GetPkRewards;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.ArrayList;

/**
 * 被点名详情页面
 *
 */
public class RollCallResultViewModel extends TMBaseViewModel {

    public NewPkTask taskDetail;
    public ArrayList<UserInfo> voterList;
    public NewPkTask newPkTasFinalDate;
    public ArrayList<UserInfo> voteeList;
    /**
     * voteMeHistoryMore fills this field apart from voterList, so the first page is kept when more
     * arrives.
     */
    public ArrayList<UserInfo> voterListMore;
    public GetPkRewards getPkRewards;
    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("myFinishedPkTaskDetail")) {
            taskDetail = (NewPkTask) response.getResponse();
        } else if (taskToken.method.equals("voteMeHistory")) {
            // These ArrayList casts throw if the payload is another List type.
            voterList = (ArrayList<UserInfo>) response.getResponse();
        } else if (taskToken.method.equals("pkTaskFinalRank")) {
            newPkTasFinalDate = (NewPkTask) response.getResponse();
        } else if (taskToken.method.equals("voteMeHistoryMore")) {
            voterListMore = (ArrayList<UserInfo>) response.getResponse();
        } else if (taskToken.method.equals("userRankList_New")) {
            // userRankList_New and userRankList_More share voteeList, so the more page replaces
            // the first page, unlike the voter pages.
            voteeList = (ArrayList<UserInfo>) response.getResponse();
        } else if (taskToken.method.equals("userRankList_More")) {
            voteeList = (ArrayList<UserInfo>) response.getResponse();
        }else if (taskToken.method.equals("takeAward")) {
            // The takeAward payload becomes the GetPkRewards result.
            getPkRewards = (GetPkRewards) response.getResponse();
        }
    }
}
