package com.callenor.tweemee;

import com.dravotix.android.mvvm.appbase.BaseActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A bare controller that runs an app view model's tasks and records how each ended. */
public class TaskHost extends BaseActivity {
	public final List<String> done = new ArrayList<String>();

	public static TaskHost open(Class<?> viewModel) {
		HashMap<String, String> plist = new HashMap<String, String>();
		plist.put(TaskHost.class.getName(), viewModel.getName());
		ViewModelManager.manager().addViewModelPlist(plist);
		return Robolectric.buildActivity(TaskHost.class).setup().get();
	}

	/** Runs the task and returns "method" on success, else "method failed: message". */
	public String run(String method, HashMap<String, ?> params) {
		final int n = done.size();
		doTask(method, params);
		Wait.until(() -> done.size() > n);
		return done.get(n);
	}

	@Override
	public void refreshData(TaskToken token) {
		done.add(token.method);
	}

	@Override
	public void requestFailedHandle(TaskToken token, int code, String msg) {
		done.add(token.method + " failed: " + msg);
	}
}
