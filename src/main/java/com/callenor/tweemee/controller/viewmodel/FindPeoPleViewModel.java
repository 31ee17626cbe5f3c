/*
 * Keeps the hot-search users and the search results in separate lists, so running a search does
 * not replace the hot list. Each list holds only the latest response for its method.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.base.TMBaseViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.List;

public class FindPeoPleViewModel extends TMBaseViewModel {

    public List<UserInfo> lists;
    public List<UserInfo> resultLists;

    @Override
    public void paddingResult(TaskToken token) {
        super.paddingResult(token);
        if (token.method.equals("getHotSearch")) {
            lists = (List<UserInfo>) response.getResponse();
        } else if (token.method.equals("getResultSearch")) {
            resultLists = (List<UserInfo>) response.getResponse();
        }
    }

}
