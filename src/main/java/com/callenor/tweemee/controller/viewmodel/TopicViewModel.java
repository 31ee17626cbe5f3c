/*
 * Collects a topic screen's request results: the header topic, new and more pages of content, and
 * two success flags, with each task token routed by method name to one field.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Topic;

import java.util.ArrayList;

public class TopicViewModel extends TMBaseViewModel {
    public Topic topicContents;
    public ArrayList<Content> contents;
    /**
     * Filled only by getTopicDetailList_New, while contents is filled only by
     * getTopicDetailList_More, and each request overwrites its own field.
     */
    public ArrayList<Content> contents_new;
    public boolean addFollowResult;
    public boolean isSuccess;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getTopicDetailHeader")) {
            topicContents = (Topic) response.getResponse();
        } else if (taskToken.method.equals("addFollow")) {
            // The target is a primitive, so a null response throws NullPointerException on
            // unboxing, as in the report branch below.
            addFollowResult = (Boolean) response.getResponse();
        } else if (taskToken.method.equals("getTopicDetailList_New")) {
            contents_new = (ArrayList<Content>) response.getResponse();
        } else if (taskToken.method.equals("getTopicDetailList_More")) {
            contents = (ArrayList<Content>) response.getResponse();
        } else if (taskToken.method.equals("postContentOffenceReport")) {
            isSuccess = (Boolean) response.getResponse();
        }
    }

}
