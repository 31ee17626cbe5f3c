package com.dravotix.android.mvvm.appbase;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.service.ServiceResponse;

import java.util.HashMap;

/**
 * 视图模型基类. One instance per controller; it keeps the route parameters and the latest task
 * result.
 */
public class ViewModel {

	/** id the framework gives each bound view model; results carry it in TaskToken.viewModelId */
	public String viewModelId;

	/** 路由传入的参数, kept across tasks */
	public HashMap<String, Object> parameters;

	/** 最近一次成功任务的结果 */
	protected ServiceResponse<?> response;

	public ServiceResponse<?> getResponse() {
		return response;
	}

	/** The object whose public method named by a task runs that task; null means none. */
	public Object getServiceMediator() {
		return null;
	}

	/** 任务成功后在UI线程调用: keeps the result, then lets the subclass copy it out. */
	public void requestCallBack(TaskToken token, ServiceResponse<?> resp) {
		response = resp;
		paddingResult(token);
	}

	/** 子类按token.method取出结果 */
	public void paddingResult(TaskToken token) {
	}
}
