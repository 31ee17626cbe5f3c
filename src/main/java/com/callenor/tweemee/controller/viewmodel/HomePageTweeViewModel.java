/*
 * Keeps the visitor homepage data: each finished task is matched by method name, and its payload
 * is cast into the homepage, tag-history or idols field.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.List;

/**
 * 游客主页（粉丝身份）
 *
 */
public class HomePageTweeViewModel extends TMBaseViewModel {
    public UserInfo homepage;
    public List<TagHistory> tagHistory;//历史标签
    public List<UserInfo> idols;//我的偶像

    @Override
    public void paddingResult(TaskToken taskToken) {
        super.paddingResult(taskToken);
        if (taskToken.method.equals("getHomepageInfo")) {
            homepage = (UserInfo) response.getResponse();
        } else if (taskToken.method.equals("getTagHistoryList")
                || taskToken.method.equals("getMoreTagHistoryList")) {

            // The first page and the next page land in the same field, so a later result replaces
            // the earlier list rather than adding to it.
            tagHistory = (List<TagHistory>) response.getResponse();
        } else if (taskToken.method.equals("getMyMeeList")
                || taskToken.method.equals("getMoreMyMeeList")) {

            idols = (List<UserInfo>) response.getResponse();
        }
    }
}
