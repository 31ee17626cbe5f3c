/*
 * Contract for fragments that receive a failed request's token, code and message, a refresh for a
 * task token, and activity results.
 */
package com.callenor.tweemee.base;

import android.content.Intent;

import com.dravotix.android.mvvm.taskpool.TaskToken;

public interface IFragment {

	public void requestFailedHandle(TaskToken token, int errCode, String msg);

	public void refreshData(TaskToken token);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

}
