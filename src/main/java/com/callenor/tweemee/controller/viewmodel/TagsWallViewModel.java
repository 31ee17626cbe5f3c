/*
 * Stores the tag wall result once a getTagsWall task completes; tokens with other method names
 * leave tagwall unchanged.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.TagWall;

public class TagsWallViewModel extends TMBaseViewModel {
    public TagWall tagwall;

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getTagsWall")) {
            // Casting fails with ClassCastException unless the response is a TagWall.
            tagwall = (TagWall) response.getResponse();
        }
    }
}
