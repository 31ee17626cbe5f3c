/*
 * Holds the results for a content detail screen: the content itself, its comments, its tag history
 * and the outcome of offence reports. paddingResult checks each method name in turn and casts the
 * inherited response into the matching field.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.base.Comment;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.TagCatalog;

import java.util.List;

/**
 * 短信/提问/私密详情
 */

public class ContentDetailViewModel extends TMBaseViewModel {

    public List<Comment> commentLists;
    public Content contentInList;
    public List<TagHistory> historyLists;
    /**
     * Shared by content and comment reports, so it holds whichever report finished last.
     */
    public Boolean isSuccess;

    public List<TagCatalog> tags;


    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);

        if (token.method.equals("postContentOffenceReport")) {
            isSuccess = (Boolean) response.getResponse();
        }

        if (token.method.equals("postCommentOffenceReport")) {
            isSuccess = (Boolean) response.getResponse();
        }

        // The first and later comment pages share commentLists, so a newer page replaces the
        // earlier one.
        if (token.method.equals("getMoreCommentList") || token.method.equals("getCommentList")) {
            commentLists = (List<Comment>) response.getResponse();
        }
        if (token.method.equals("getContentDetail")) {
            contentInList = (Content) response.getResponse();
        }
        // Both tag history requests, first page and later pages, write historyLists.
        if (token.method.equals("getContentTagHistoryList") || token.method.equals("getContentTagHistoryListFirst")) {
            historyLists = (List<TagHistory>) response.getResponse();
        }

    }
}
