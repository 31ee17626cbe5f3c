/*
 * Shows the dialog for a newer app version and runs the APK download its buttons start.
 * getUpgradeDialog first builds the progress listener, then the dialog; the positive click starts
 * a DownLoadAPKTask with that listener and rewires the buttons depending on whether forceToUpdate
 * equals "1". The listener and the click handlers share the dialog, the task and the last progress
 * in fields, and clear the task and listener when the download ends, fails or is cancelled.
 * hasNewVersion separately compares the installed version code with the server's.
 */
package com.callenor.tweemee.controller.setting.versionupgrade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotix.android.spruce.util.DeviceUtil;
import com.callenor.tweemee.controller.setting.versionupgrade.DownLoadAPKTask.OnProgressUpdateListener;
import com.callenor.tweemee.service.models.VersionInfo;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.CenterCustomDialog.CenterCustomDialogListener;
import com.callenor.tweemee.widget.VersionUpdateDialog;
import com.callenor.tweemee.widget.VersionUpdateDialog.OnDialogDismissListener;

public class VersionUpgradeHelper {
	/**
	 * Last reported percentage, passed to the notification when the download moves to the
	 * background.
	 */
	private int mProgress = 0;
	/**
	 * Null before the first start and after finish, error or cancel; the null checks in the cancel
	 * handlers rely on this.
	 */
	private DownLoadAPKTask downloadTask;
	private VersionUpdateDialog dialog;
	private boolean isRunningBackgroud = false;
	private OnProgressUpdateListener updateListener;

	public CenterCustomDialog getUpgradeDialog(final Context context, final VersionInfo versionInfo,
			OnDialogDismissListener listener) {


		// Must come before the dialog exists, since onPositiveClick hands the current
		// updateListener to the new task.
		initUpdateListener(context);
		dialog = new VersionUpdateDialog(context, new CenterCustomDialogListener() {

			@Override
			public void onPositiveClick(int func) {//下载apk

				downloadTask = new DownLoadAPKTask(context);
				downloadTask.setProgressListener(updateListener);
				downloadTask.execute(versionInfo.downLoadURL);

				dialog.mUpdateProgressBar.setVisibility(View.VISIBLE);

				// Optional update: the buttons become "move to background" and "cancel download".
				// Forced update: cancel is hidden and the other button, "exit app", cancels the
				// task and closes the dialog.
				if (!TextUtils.equals(versionInfo.forceToUpdate, "1")){
					dialog.btn_dialog_update_cancel.setText("切至后台下载");
					dialog.btn_dialog_update_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The notification starts from the stored progress, e.g. 40, rather
							// than 0.
							downloadTask.showProgressInNotification(mProgress);
							updateListener = null;

						}
					});

					dialog.btn_dialog_update_positive.setText("取消下载");
					dialog.btn_dialog_update_positive.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							updateListener = null;
							if (downloadTask != null && !downloadTask.isCancelled()){
								// cancel(true) also interrupts the task's worker thread if it is
								// running.
								downloadTask.cancel(true);
								downloadTask = null;
							}
						}
					});
				}else {
					dialog.btn_dialog_update_cancel.setVisibility(View.GONE);
					dialog.btn_dialog_update_positive.setText("退出应用");
					dialog.btn_dialog_update_positive.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (downloadTask != null && !downloadTask.isCancelled()){
								downloadTask.cancel(true);
								downloadTask = null;
							}
							dialog.dismiss();
							updateListener = null;

						}
					});
				}

			}

			@Override
			public void onNeutralClick(int func) {
				dialog.dismiss();
			}

			@Override
			public void onNegativeClick(int func) {
				dialog.dismiss();
			}

			@Override
			public void onInitDown(int func) {
				if (versionInfo == null || versionInfo.descr == null){
					dialog.setClearStr("有新版本更新");
				}else{
					dialog.tv_change_version_name.setText("发现了"+versionInfo.versionName+"版本!");
					// Each "<br/>"-separated piece becomes its own row, so "Fix A<br/>Fix B" gives
					// two TextViews sharing one LayoutParams with a 5dp top margin.
					String[] split = versionInfo.descr.split("<br/>");
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.topMargin = ScreenDensityUtils.dip2px(context, 5);
					for (int i = 0 ;i< split.length;i++){
						TextView tv = new TextView(context);
						tv.setLayoutParams(lp);
						tv.setText(split[i]);
						dialog.ll_add_desc.addView(tv);
					}

					if (TextUtils.equals(versionInfo.forceToUpdate, "1")){
						dialog.btn_dialog_update_cancel.setVisibility(View.GONE);
					}

				}


			}

			@Override
			public void onCancelClick(int func) {
				dialog.dismiss();
			}
		}, 6);
		dialog.setFauseUpdate(versionInfo.forceToUpdate, listener);
		return dialog;
	}




	/**
	 * 下载任务进度监听
	 *
	 * @param ctx
	 */
	private void initUpdateListener(final Context ctx) {

		// These callbacks read the dialog field, which is assigned right after this call and
		// before any download can start.
		updateListener = new OnProgressUpdateListener() {

			@Override
			public void onProgressUpdateFinish() {
				dialog.dismiss();
				updateListener = null;
				downloadTask = null;

			}

			@Override
			public void onProgressUpdate(int progress) {
				mProgress = progress;
				// Progress is always stored, but the bar moves only while isRunningBackgroud is
				// false.
				if (!isRunningBackgroud)
				dialog.mUpdateProgressBar.setProgress(progress);

			}

			@Override
			public void onError(final String msg) {//更新出错
				dialog.dismiss();
				updateListener = null;
				downloadTask = null;
				((Activity) ctx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		};
	}


	/**
	 * 是否有新版本
	 *
	 * @param versionInfo
	 */
	public boolean hasNewVersion(VersionInfo versionInfo,Context context) {

		// True only when the server code parses to a larger int: installed 12 with "13" gives
		// true, with "12" or "abc" false; null info or an empty code is false.
		int localVerCode = DeviceUtil.getAppVersionCode(context);
		if (versionInfo != null && !TextUtils.isEmpty(versionInfo.versionCode))
			try {

				int lastVerCode = Integer.parseInt(versionInfo.versionCode);

				if (localVerCode < lastVerCode) return true;
			} catch (NumberFormatException e) {
			}
		return false;
	}



}
