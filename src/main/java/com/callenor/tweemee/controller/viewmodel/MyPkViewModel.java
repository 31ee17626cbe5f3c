/*
 * Holds the user's PK lists in three stages (waiting, voting and finished) plus the results of
 * accept and vote. Each stage has a New field and a More field, so a first page and a following
 * page are kept separately. paddingResult routes the payload by method name.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.mediator.NewPkTask;
import com.callenor.tweemee.service.models.JZWaiting;
import com.callenor.tweemee.service.models.VoteResult;

/**
 * 我的PK
 *
 */
public class MyPkViewModel extends TMBaseViewModel {

    /**
     * Set by callMeWaitting_New; callMeWaitting_More writes callMeListsMore instead, leaving this
     * first page unchanged.
     */
    public JZWaiting callMeLists;//叫我的列表（等待中）
    public JZWaiting callMeListsMore;//叫我的列表（等待中）


    public JZWaiting ingCallMeLists;//投票中
    public JZWaiting ingCallMeListsMore;//投票中


    public JZWaiting resultCallMeLists;//投票结果
    public JZWaiting resultCallMeListsMore;//投票结果


    public NewPkTask newPkTask;
    public VoteResult voteResult;


    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);

        // An else-if chain: at most one field changes per task, and unknown method names change
        // nothing.
        if (taskToken.method.equals("callMeWaitting_New")) {
            callMeLists = (JZWaiting) response.getResponse();
        } else if (taskToken.method.equals("callMeWaitting_More")) {
            callMeListsMore = (JZWaiting) response.getResponse();

        }else  if (taskToken.method.equals("callMeRunning_New")) {
            ingCallMeLists = (JZWaiting) response.getResponse();
        } else if (taskToken.method.equals("callMeRunning_More")) {
            ingCallMeListsMore = (JZWaiting) response.getResponse();
        } else if (taskToken.method.equals("callMeFinished_New")) {
            resultCallMeLists = (JZWaiting) response.getResponse();
        } else if (taskToken.method.equals("callMeFinished_More")) {
            resultCallMeListsMore = (JZWaiting) response.getResponse();
        }  else if (taskToken.method.equals("accept")) {
            // The accept payload is cast to NewPkTask, the same type MainViewModel and
            // PKDetailViewmodel store.
            newPkTask = (NewPkTask) response.getResponse();
        } else if (taskToken.method.equals("vote")) {
            voteResult = (VoteResult) response.getResponse();
        }

    }

}
