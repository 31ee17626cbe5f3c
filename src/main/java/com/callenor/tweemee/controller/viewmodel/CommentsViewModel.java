/*
 * First-page and next-page comment requests both write the single comments field. Each result
 * replaces the previous wrapper instead of adding to it, so the caller must merge pages if needed.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.CommentsCommWraper;

/**
 * 评论界面
 */

public class CommentsViewModel extends TMBaseViewModel {

    public CommentsCommWraper comments;

    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);
        if (token.method.equals("getMyCommentsFirst") || token.method.equals("getMoreMyComments")) {
            comments = (CommentsCommWraper) response.getResponse();
        }
    }

}
