/*
 * Downloads an update APK, reports progress in a status-bar notification and opens the package
 * installer when it finishes. The constructor makes a handler; initUpdateUtil must then supply the
 * activity and notification manager before a download starts. downloadApkFile shows the
 * notification and runs ServiceMediator.downloadAPK on a new thread, which is handed this
 * instance, then posts the result to the handler. The handler turns return code 0 with a file into
 * finishedDownloadApk(file), which installs the package; any other code shows the error text and
 * marks the notification as failed. Every notification uses id 0, so each update replaces the
 * previous one.
 */
package com.dravotix.android.spruce.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dravotix.android.spruce.service.ServiceMediator;
import com.dravotix.android.spruce.service.ServiceResponse;

import java.io.File;

/**
 * @Description 自动更新工具类
 */
@SuppressWarnings("unused")
@SuppressLint({"HandlerLeak", "DefaultLocale" })
public class UpdateUtil {
    private Activity                  mainActivity;
    private AlertDialog               versionUpdateDialog;
    // True from showNotification until finishedDownloadApk runs.
    private Boolean                   isApkDownloading = false;

    private NotificationManager       mNotificationManager;
    private Notification              mNotification;
    // Last percentage shown, used to limit notification updates.
    private int                       lastProgress;
    private File                      mfile;
    private int                       drawabledIconId;
    public static UpdateUtil          update;

    public Activity getActivity() {
            return mainActivity;
    }
    public void validationVersionFailed(String errDesc){
    	ToastUtils.show(getActivity(), errDesc);
    }
    public void setDrawabledIconId(int drawId){
        drawabledIconId = drawId;
    }
    // Must run before showNotification, downloadProgress or finishedDownloadApk, which all use the
    // activity and notification manager.
    public void initUpdateUtil(Activity act){
        mainActivity = act;
        mNotificationManager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        
    }
    public Boolean isUpdating() {
        return isApkDownloading;
    }

    public void setIsUpdating(Boolean isUpdating) {
        this.isApkDownloading = isUpdating;
    }

    public AlertDialog getVersionUpdateDialog() {
        return versionUpdateDialog;
    }
    public void setFile(File file) {
        mfile = file;
    }
    public void setVersionUpdateDialog(String title, String confirmString, String secondString, Activity context) {
        this.versionUpdateDialog = this.alertDialog(title, confirmString, secondString, context);
    }


    private void install(Context ctx) {
         try{
            Intent intent=new Intent(Intent.ACTION_VIEW);  
            // Lets the installer start from any Context, not only an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A file URI with the APK MIME type routes the intent to the package installer.
            intent.setDataAndType(Uri.fromFile(mfile), "application/vnd.android.package-archive");  
            ctx.startActivity(intent);  
        }catch (Exception e) {  
            // A failure to launch the installer is reported as a toast.
            validationVersionFailed("安装更新包失败");
    }  


           
    }

    public void showNotification() {
        isApkDownloading = true;
        lastProgress = 0;
        // Resets progress so throttling in downloadProgress starts from zero.
        mNotification = new Notification(this.drawabledIconId, "下载更新包", System.currentTimeMillis());
        mNotification.setLatestEventInfo(mainActivity, "更新", "正在下载更新...1%", makeMoodIntent(drawabledIconId));
        mNotificationManager.notify(0, mNotification);
    }

    /**
     * 生成通知Intent
     */
    private PendingIntent makeMoodIntent(int moodId) {
        // Tapping the notification reopens the activity's own class; FLAG_UPDATE_CURRENT keeps one
        // pending intent for request code 0 and refreshes its extra.
        PendingIntent contentIntent = PendingIntent.getActivity(mainActivity, 0, new Intent(mainActivity, mainActivity
            .getClass()).putExtra("moodimg", moodId), PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    public AlertDialog alertDialog(String title, String confirmString, String secondString, Activity context) {
        return null;
    }

    public AlertDialog getVersionUpdateAlertDialog() {
        return this.versionUpdateDialog;
    }
    public void finishedDownloadApk(File file){
        isApkDownloading = false;
        if(file != null){
            this.setFile(file);
            mNotification.setLatestEventInfo(mainActivity, "更新", "下载更新包完成。", makeMoodIntent(drawabledIconId));
            mNotificationManager.notify(0, mNotification);
            // The installer is launched first, and the notification is cancelled right after.
            this.install(mainActivity);
            mNotificationManager.cancel(0);
        }else{
            // On failure the notification stays visible with the failure text.
            mNotification.setLatestEventInfo(mainActivity, "更新", "下载更新包失败", makeMoodIntent(drawabledIconId));
            mNotificationManager.notify(0, mNotification);
        }
    }
    @SuppressLint("DefaultLocale")
    public void downloadProgress(float progress) {
        // Expects a fraction from 0 to 1; negatives become 0 and values above 1 become 100
        // percent.
        if(progress < 0){
            progress = 0;
        }
        int pro = (int) (progress > 1 ? 1 * 100 : progress * 100);
        // Notifies only when the value rises by more than one point: from 0, the first update is
        // at 2, so 0.456 gives 45 after 43. A final one-point step, such as 99 to 100, is not
        // shown.
        if (pro - lastProgress > 1) {
            lastProgress = pro;
            String str = String.format("正在下载更新...%d%%", pro);
            mNotification.setLatestEventInfo(mainActivity, "更新", str, makeMoodIntent(drawabledIconId));
            mNotificationManager.notify(0, mNotification);
        }
    }
    public Handler downloadHandler = null;

    public Handler getHandler() {
        return downloadHandler;
    }
    public void downloadApkFile(final String url,final Context context){
        this.showNotification();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceResponse<?> response = ServiceMediator.downloadAPK(url, UpdateUtil.this, context);
                // The return code becomes the message type the handler switches on, and the whole
                // response travels with it.
                Message message = new Message();
                message.what = response.getReturnCode();
                message.obj = response;
                // Hands the result from the worker thread to the handler's looper, so notification
                // and install work run there.
                UpdateUtil.this.getHandler().sendMessage(message);
            }
        }).start();
    }
    public UpdateUtil(){
        // The no-argument Handler binds to the looper of the constructing thread, so this object
        // must be created on a thread with a looper, normally the main thread.
        downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:// 成功
                    ServiceResponse<?> response = (ServiceResponse<?>) msg.obj;
                    // A success with no file does nothing, so isUpdating stays true.
                    if(response.getResponse() != null){
                        UpdateUtil.this.finishedDownloadApk((File) response.getResponse());
                    }
                    break;
                // 失败
                default:

                    // Any non-zero code counts as failure; the description is toasted only when
                    // present.
                    ServiceResponse<?> errorResp = (ServiceResponse<?>) msg.obj;
                    if (errorResp.getReturnDesc() != null) {
                        UpdateUtil.this.validationVersionFailed(errorResp.getReturnDesc());
                    }
                    UpdateUtil.this.finishedDownloadApk(null);
                    break;
                }

            }

        };
    }
    public static String getUpdatePath(Context context) {
        // Points into the app's internal files directory, not external storage.
        String sysAppFilePath = "/update.apk";
        String filePath = context.getFilesDir().getAbsolutePath() + sysAppFilePath;
        return filePath;
    }
}
