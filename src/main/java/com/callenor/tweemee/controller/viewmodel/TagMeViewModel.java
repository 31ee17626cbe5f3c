/*
 * Holds the tag history list delivered for the first-page and load-more requests, chosen by the
 * task token's method name.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.TagHistory;

import java.util.List;

public class TagMeViewModel extends TMBaseViewModel {
    public List<TagHistory> lists;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getFirstMySelfTagList")) {
            lists = (List<TagHistory>) response.getResponse();
        } else if (taskToken.method.equals("getMySelfTagListMore")) {
            // Replaces lists just like the first-page branch, so merging pages is left to whoever
            // reads the field.
            lists = (List<TagHistory>) response.getResponse();
        }
    }

}
