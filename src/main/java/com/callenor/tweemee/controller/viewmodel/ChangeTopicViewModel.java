/*
 * Puts the first page of topics and later pages in separate fields, so a getAllTopicMore result
 * never overwrites allTopicList. Each field holds only the latest response for its method.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.base.Topic;

import java.util.List;

public class ChangeTopicViewModel extends TMBaseViewModel {

    public List<Topic> allTopicList;
    public List<Topic> allTopicListMore;

    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);
        if (token.method.equals("getAllTopic")) {
            allTopicList = (List<Topic>) response.getResponse();
        } else if (token.method.equals("getAllTopicMore")) {
            allTopicListMore = (List<Topic>) response.getResponse();
        }
    }
}
