/*
 * Keeps the owner homepage data: after the base handling, the method name of each finished task
 * selects whether the payload becomes the homepage, the content list or the fans list.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.List;

/**
 * 我的主页（偶像身份）
 *
 */
public class HomePageViewModel extends TMBaseViewModel {
    public UserInfo homepage;
    public List<Content> contents;//我的吐槽
    public List<UserInfo> fans;//我的fans

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getHomepageInfo")) {
            homepage = (UserInfo) response.getResponse();
        } else if (taskToken.method.equals("getMyContentList")
                || taskToken.method.equals("getMoreMyContentList")) {

            contents = (List<Content>) response.getResponse();
        } else if (taskToken.method.equals("getMyTweeList")
                || taskToken.method.equals("getMoreMyTweeList")) {

            // The getMyTweeList calls fill the fans field; as with contents, a more-page result
            // overwrites the stored list.
            fans = (List<UserInfo>) response.getResponse();
        }
    }
}
