package com.dravotix.android.mvvm.appbase;

import com.dravotix.android.mvvm.taskpool.TaskToken;

import java.util.HashMap;

/**
 * 控制层一些基本的定义.
 */
public interface Controller {

    /**
     * 设置ViewModel.
     */
    void setViewModel(ViewModel viewModel);


    /**
     * 获取ViewModel.
     */
    ViewModel getViewModel();


    /**
     * 请求失败时的自定制处理.
     */
    void requestFailedHandle(TaskToken taskToken, int statusCode, String failReason);


    /**
     * 默认短时间提示.
     */
    void showToast(String msg);


    /**
     * 指定有效的时间.
     */
    void showToast(String msg, int duration);


    /**
     * 取消提示，用于复写.
     */
    void cancelToast();


    /**
     * 刷新UI界面, 一个任务完成后用于更新UI界面.
     */
    void refreshData(TaskToken taskToken);


    /**
     * 用于执行ViewModel中任务，多次点击按钮会执行多次.
     */
    TaskToken doTask(String method, HashMap<String, ?> params);


    /**
     * 已经绑定ViewModel.
     */
    void alreadyBindBaseViewModel();
}
