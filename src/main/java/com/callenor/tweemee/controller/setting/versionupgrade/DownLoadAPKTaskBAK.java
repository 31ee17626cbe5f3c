/*
 * A notification-only update downloader: onPreExecute posts a progress notification, and
 * doInBackground picks a file under FileHandler's storage directory and starts an asynchronous
 * fetch from the object-storage bucket held on TMApplication. The fetch callbacks write the bytes
 * to a temporary file, rename it into place and replace the notification with a success or failure
 * message. Completion is reported only through those callbacks. On API 16 and above notifications
 * are rebuilt with Notification.Builder; below that, the Notification created in onPreExecute is
 * changed in place with setLatestEventInfo, so onPreExecute must run first.
 */
package com.callenor.tweemee.controller.setting.versionupgrade;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.aliyun.mbaas.oss.callback.GetBytesCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.utils.FileHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadAPKTaskBAK extends AsyncTask<String, Float, Boolean> {
	
    private Context mContext;
	private String updateDir = null;
	/**
	 * Stays null unless external storage is mounted; the install intents point at this file.
	 */
	private File updateFile = null;
	
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
    private Intent updateIntent = null;    
    private PendingIntent updatePendingIntent = null;
	
	/**
	 * Same threshold as the progress logic below: a percentage is shown only when it is more than
	 * 1 above this value.
	 */
	private int lastProgress;
	
	public DownLoadAPKTaskBAK(Context context) {
		mContext = context;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		updateNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 16) {			
			updateNotification = new Notification();
			updateNotification = new Notification.Builder(mContext)
			.setContentTitle("推蜜正在下载更新")
			.setSmallIcon(R.drawable.tweemee_icon)
			.setProgress(100, 0, false)			
			.build();
		} else {
			// Older API path: this single object is kept and later updated by onProgressUpdate,
			// downLoadSuccess and downLoadFailure.
			updateNotification = new Notification(R.drawable.tweemee_icon, "下载更新包", System.currentTimeMillis());
			updateNotification.setLatestEventInfo(mContext, "推蜜", "正在下载更新...0%", null);
		}		
		// Id 0 is shared with every later notify and cancel call.
		updateNotificationManager.notify(0, updateNotification);
	}	

	@Override
	protected Boolean doInBackground(String... params) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			updateDir = new FileHandler(mContext).getStorageDir();
			updateFile = new File(updateDir + "/tweemee.apk");
		}
		// With no storage mounted it returns false without downloading anything.
		if (updateFile == null) {
			return false;
		}
		String filePath = "Video/Content/1434594222698M1012cv0.mp4";
		// downLoadFile returns immediately; the outcome arrives later through its callback.
		downLoadFile(updateFile.getAbsolutePath(), filePath);
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onProgressUpdate(Float... values) {
		super.onProgressUpdate(values);
		float progress = values[0];
		if (values[0] < 0) {
		    progress = 0f;
		}
		
		if (values[0] > 1) {
		    progress = 1f;
		}
		
		int pro = (int) (progress * 100);
		// With lastProgress 50, a value of 51 is skipped and 52 is shown.
		if (pro - lastProgress > 1) {
			lastProgress = pro;
			// The text is used only on the older API path; "%d%%" gives a number followed by a
			// literal percent sign.
			String progressText = String.format("正在下载更新...%d%%", pro);
			if (Build.VERSION.SDK_INT >= 16) {
				// A fresh notification is built carrying the current percentage.
				updateNotification = new Notification.Builder(mContext)
        				.setContentTitle("推蜜正在下载更新")        				.setSmallIcon(R.drawable.tweemee_icon)
        				.setProgress(100, pro, false)
        				.build();
			} else {
				updateNotification.setLatestEventInfo(mContext, "推蜜", progressText, null);
			}			
	        updateNotificationManager.notify(0, updateNotification);			
		}
	}

	public void downLoadFile(final String saveFilePath, final String urlString) {
		final OSSBucket ossBucket = TMApplication.imgDownloadOSSBucket;
		// Writing to a ".tmp" sibling first means the final path receives only a file that was
		// fully written, e.g. a.apk is written as a.apk.tmp.
		final String temp = saveFilePath + ".tmp";
		OSSData ossData = new OSSData(ossBucket, urlString);
		ossData.getInBackground(new GetBytesCallback() {
			@Override
			public void onSuccess(String uploadFilePath, byte[] objectData) {
				// Removes a leftover temp file from an earlier attempt.
				File cache = new File(temp);
				if (cache.exists()) {
					cache.delete();
				}
				try {
					FileOutputStream fos = new FileOutputStream(temp);
					// The inner finally closes the stream even if the write throws; the outer
					// catch then deletes the temp file and reports failure.
					try {
						fos.write(objectData);
					} finally {
						fos.close();
					}
					
					// The existing target is deleted first because File.renameTo does not reliably
					// replace an existing file on every platform.
					File saveFile = new File(saveFilePath);					
					if (saveFile != null && saveFile.exists()) {
						saveFile.delete();
					}
					// The rename result alone decides whether success or failure is shown.
					if (cache.renameTo(saveFile)) {
						downLoadSuccess();
					} else {
						downLoadFailure();
					}						
				} catch (FileNotFoundException e) {
					cache.delete();
					e.printStackTrace();
					downLoadFailure();
				} catch (IOException e) {
					cache.delete();
					e.printStackTrace();
					downLoadFailure();
				}				
			}
			
			@Override
			public void onProgress(String uploadFilePath, int progress, int max) {
				// Converts the byte counts to a fraction, e.g. 512 of 2048 gives 0.25, shown as
				// 25%.
				onProgressUpdate(new Float((float) progress / max));
			}
			
			@Override
			public void onFailure(String uploadFilePath, OSSException ossException) {
				downLoadFailure();
			}
		});		
	}
	
	/**
	 * Starts false and becomes true only when the bytes read equal Content-Length, which never
	 * happens when the length is reported as -1.
	 */
	public boolean httpRequestDownload(final String saveFilePath, final String urlString) {
		boolean response = false;
		String requestTest = "http://www.appchina.com/market/d/2798552/cop.baidu_0/com.maidrobot.activity.apk";
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;

		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		try {
			url = new URL(requestTest);
			conn = (HttpURLConnection)url.openConnection();

	        is = conn.getInputStream();

	        File file = new File(saveFilePath);
	        if (file.exists()) {
	            file.delete();
	        }

	        fos = new FileOutputStream(file);
	        bis = new BufferedInputStream(is);

	        int total = conn.getContentLength();
	        int progress = 0;
	        int len = -1;
	        byte[] buffer = new byte[64];

	        while ((len = bis.read(buffer)) != -1) {
	            fos.write(buffer, 0, len);
	            progress += len;
	            
	            // Each chunk is reported as a fraction of the total through the same threshold
	            // logic.
	            onProgressUpdate(new Float((float) progress / total));
	        }

	        bis.close();
	        fos.close();
	        is.close();
	        conn.disconnect();
	        
	        if(progress == total) {
	        	response = true;
	        }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes every resource on every path, logging rather than
			// rethrowing any close failure.
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (bis != null) bis.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) conn.disconnect();
		}
				
		return response;
	}
	
    /**
     * From API 16 it posts a tap-to-install notification that clears itself; on older APIs it
     * updates the text, starts the installer at once and removes the notification.
     */
    @SuppressLint("NewApi")
    private void downLoadSuccess() {    	
		// 下载完成之后，点击通知可以安装新的应用
		updateIntent = new Intent(Intent.ACTION_VIEW);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		updateIntent.setDataAndType(Uri.fromFile(updateFile), 
				"application/vnd.android.package-archive");
		if (Build.VERSION.SDK_INT >= 16) {
			updatePendingIntent = PendingIntent.getActivity(mContext, 0, updateIntent, 0);
			updateNotification = new Notification.Builder(mContext)
			.setContentTitle("推蜜正在下载更新")
			.setContentText("下载完成，请点击安装")
			.setSmallIcon(R.drawable.tweemee_icon)			
			.setContentIntent(updatePendingIntent)
			.setAutoCancel(true)
			.build();
	        updateNotificationManager.notify(0, updateNotification);	
		} else {
			updateNotification.setLatestEventInfo(mContext, "推蜜", "下载完成，请点击安装", null);
	        updateNotificationManager.notify(0, updateNotification);	        
			mContext.startActivity(updateIntent);
	        updateNotificationManager.cancel(0);
		}    	
    }
    
    /**
     * Posts a retry message under the same id 0; on older APIs the notification is posted and then
     * removed straight away.
     */
    @SuppressLint("NewApi")
    private void downLoadFailure() {
		updateIntent = new Intent(Intent.ACTION_VIEW);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			updateIntent.setDataAndType(Uri.fromFile(updateFile), 
					"application/vnd.android.package-archive");
			if (Build.VERSION.SDK_INT >= 16) {
				updatePendingIntent = PendingIntent.getActivity(mContext, 0, updateIntent, 0);
				updateNotification = new Notification.Builder(mContext)
				.setContentTitle("推蜜")
				.setContentText("下载失败，请重新尝试")
				.setSmallIcon(R.drawable.tweemee_icon)			
				.setContentIntent(updatePendingIntent)
				.setAutoCancel(true)
				.build();
		        updateNotificationManager.notify(0, updateNotification);	
			} else {
				updateNotification.setLatestEventInfo(mContext, "推蜜", "下载失败，请重新尝试", null);
		        updateNotificationManager.notify(0, updateNotification);	        
		        updateNotificationManager.cancel(0);
			}		   	
    }
}
