/*
 * Stores the tag page's server results: after the base class handles a finished task, the task's
 * method name picks which public field takes the payload.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.MeeAndRecently;
import com.callenor.tweemee.service.models.base.TagCatalog;

import java.util.List;

/**
 * 贴标签页面
 *
 */
public class HitTagViewModel extends TMBaseViewModel {
    public MeeAndRecently meeAndRecently;
    public List<TagCatalog> tags;//全部标签

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getAllTags")) {
            tags = (List<TagCatalog>) response.getResponse();
        } else if (taskToken.method.equals("postHitTag")) {
            // Unchecked cast: a payload of another type throws ClassCastException here.
            meeAndRecently = (MeeAndRecently) response.getResponse();
        }
    }

}
