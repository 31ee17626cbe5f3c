package com.dravotix.android.mvvm.taskpool;

/**
 * 封装任务令牌，在ViewModel中requestCallBack里可以区分出是执行哪一个任务，在某些情况下可以通过用viewModelId来判断是否可以响应一个任务。
 */
public class TaskToken {

    //控制层对应的viewModel的id
    public String viewModelId;

    //请求映射URL
    public String requestUrl;

    //方法名
    public String method;

    
}
