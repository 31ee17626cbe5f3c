/*
 * Holds the tag-me detail items; the New and More tasks both write the same field, so each result
 * replaces the previous list.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.MySelfTagDetailItem;

import java.util.List;

/**
 * “叫我”的页面显示所有
 *
 */
public class TagMeDetailViewModel extends TMBaseViewModel {

    public List<MySelfTagDetailItem> mySelfTagDetail;//tag me详情

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getFirstMySelfTagListDetailNew")
                || taskToken.method.equals("getFirstMySelfTagListDetailMore")) {

            // Unchecked cast; item types are checked only when elements are read.
            mySelfTagDetail = (List<MySelfTagDetailItem>) response.getResponse();
        }
    }
}
