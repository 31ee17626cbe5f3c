/*
 * Holds the user's vote lists: running and finished votes each have a first-page field and a more
 * field, and the result of a vote call is kept as voteResult.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.VTWaiting;
import com.callenor.tweemee.service.models.VoteResult;

/**
 * 我的投票
 */
public class MyVoteViewModel extends TMBaseViewModel {

    /**
     * Finished votes: filled by myFinishedVote_New, while the myRunningVote tasks go to the ing
     * fields.
     */
    public VTWaiting pkTaskList;// 新游戏需要
    public VTWaiting pkTaskListMore;// 新游戏需要

    public VTWaiting ingPkTaskList;// 新游戏需要
    public VTWaiting ingPkTaskListMore;// 新游戏需要


    public String state;


    public VoteResult voteResult;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        // Branches are matched by exact method name; each writes one field and replaces its
        // previous value.
        if (taskToken.method.equals("myRunningVote_New")) {

            ingPkTaskList = (VTWaiting) response.getResponse();
        } else if (taskToken.method.equals("myRunningVote_More")) {

            ingPkTaskListMore = (VTWaiting) response.getResponse();
        } else if (taskToken.method.equals("myFinishedVote_New")) {

            pkTaskList = (VTWaiting) response.getResponse();
        } else if (taskToken.method.equals("myFinishedVote_More")) {

            pkTaskListMore = (VTWaiting) response.getResponse();
        }else if (taskToken.method.equals("vote")) {
            voteResult = (VoteResult) response.getResponse();

        }

    }
}
