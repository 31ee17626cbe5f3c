/*
 * Base Activity acting as a Controller. onCreate asks ViewModelManager to bind a view model, which
 * arrives through setViewModel, and onDestroy unbinds it so that later task results are no longer
 * delivered here. doTask sends work to the manager for that view model. refreshData and
 * alreadyBindBaseViewModel are empty hooks for subclasses, and a failed request shows its reason
 * as a toast.
 */
package com.dravotix.android.mvvm.appbase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.HashMap;

/**
 * 控制层基类: binds its ViewModel in onCreate and runs tasks through ViewModelManager.
 */
public class BaseActivity extends Activity implements Controller {

	public ViewModel baseViewModel;
	private Toast toast;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bind calls setViewModel before it returns, so a subclass can use baseViewModel right
		// after super.onCreate.
		ViewModelManager.manager().bind(this, getIntent());
	}

	@Override
	protected void onDestroy() {
		// Unbinding before super.onDestroy stops results of running tasks from reaching this
		// destroyed activity.
		ViewModelManager.manager().unbind(baseViewModel);
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void setViewModel(ViewModel viewModel) {
		baseViewModel = viewModel;
	}

	@Override
	public ViewModel getViewModel() {
		return baseViewModel;
	}

	@Override
	public TaskToken doTask(String method, HashMap<String, ?> params) {
		return ViewModelManager.manager().doTask(baseViewModel, method, params);
	}

	@Override
	public void refreshData(TaskToken taskToken) {
	}

	@Override
	public void requestFailedHandle(TaskToken taskToken, int statusCode, String failReason) {
		showToast(failReason);
	}

	@Override
	public void alreadyBindBaseViewModel() {
	}

	public void showProgress() {
		startProgressDialog(false);
	}

	public void startProgressDialog(boolean cancelable) {
		if (progressDialog == null) {
			// One dialog is created lazily and reused, so repeated calls never stack dialogs.
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void showToast(String msg, int duration) {
		// A single Toast is reused, so a new message replaces the text of the current one instead
		// of queuing behind it.
		if (toast == null) {
			toast = Toast.makeText(this, msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.show();
	}

	@Override
	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
