/*
 * Collects the PK detail page data. After the base handling, each finished task's method name
 * selects one field: task detail, vote info, final rank, all users, mee info, vote result or the
 * liked-users list.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.VoteResult;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.List;

/**
 * PK 详情页面 ，也就是当前偶像被叫的PK记录页面
 */
public class PKDetailViewmodel extends TMBaseViewModel {

    public NewPkTask newPkTask;//当前偶像/当前偶像PK的偶像的PK详情
    /**
     * Filled by pkTaskFinalRank.
     */
    public NewPkTask newPkTasFinalDate;//pk最终的结果的排名
    public NewPkTask newPkTaskVoteInfo;

    public VoteResult voteResult;//PK投票结果
    public Mee mee;//用户信息
    public List<UserInfo> allUser;//pK详情的所有用户
    public List<UserInfo> tempList;//被点赞的用户列表
    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);

        // Most branches compare with equals, but pkTaskAllUser and getMeeInfomation use endsWith,
        // so any method name ending in those strings also matches.
        if (taskToken.method.equals("getPkTaskDetail")) {
            newPkTask = (NewPkTask) response.getResponse();
        } else if (taskToken.method.equals("pkTaskVoteInformation")) {
            newPkTaskVoteInfo = (NewPkTask) response.getResponse();
        } else if (taskToken.method.equals("pkTaskFinalRank")) {
            newPkTasFinalDate = (NewPkTask) response.getResponse();
        } else if (taskToken.method.endsWith("pkTaskAllUser")) {
            // For example, a method named getpkTaskAllUser would also fill allUser here.
            allUser = (List<UserInfo>) response.getResponse();
        } else if (taskToken.method.endsWith("getMeeInfomation")) {
            mee = (Mee) response.getResponse();
        } else if (taskToken.method.equals("vote")) {
            // Each vote result replaces any earlier voteResult.
            voteResult = (VoteResult) response.getResponse();
        } else if (taskToken.method.equals("pkTempTaskUserList")) {
            tempList = (List<UserInfo>) response.getResponse();
        }


    }
}
