/*
 * Holds the results for a task detail screen: the detail, the first and later pages of task users,
 * a vote result, mee info and the full user list. paddingResult casts the inherited response into
 * the field chosen by the token's method name, testing in else-if order.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.PkTaskDetail;
import com.callenor.tweemee.service.models.PkTaskUser;
import com.callenor.tweemee.service.models.VoteResult;
import com.callenor.tweemee.service.models.base.Mee;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.List;

/**
 * NewPk任务详情列表Model
 */
public class DetailRollCallViewModel extends TMBaseViewModel {


    //返回的Model
    public PkTaskDetail pkTaskDetail;
    /**
     * The first page and later pages go to separate fields, so loading more never overwrites the
     * first page.
     */
    public List<PkTaskUser> pkTaskUsers;
    public List<PkTaskUser> pkTaskUsersMore;
    public VoteResult voteResult;
    public Mee mee;
    public List<UserInfo> allUser;


    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);

        if (token.method.equals("getPkTaskDetail")) {
            pkTaskDetail = (PkTaskDetail) response.getResponse();
        } else if (token.method.equals("pkTaskDetailUserList_New")) {
            pkTaskUsers = (List<PkTaskUser>) response.getResponse();
        } else if (token.method.equals("pkTaskDetailUserList_More")) {
            pkTaskUsersMore = (List<PkTaskUser>) response.getResponse();
        } else if (token.method.equals("vote")) {
            int meeNumber = MeeManager.meeNumber;
            voteResult = (VoteResult) response.getResponse();
        } else if (token.method.endsWith("getMeeInfomation")) {
            mee = (Mee) response.getResponse();
        } else if (token.method.endsWith("pkTaskAllUser")) {
            allUser = (List<UserInfo>) response.getResponse();
        }
    }
}
