/*
 * Downloads an update package over HTTP on a background thread into the app's cache directory.
 * Progress goes to a system notification once showProgressInNotification has built one, and to the
 * listener otherwise. doInBackground picks the target file and calls httpRequestDownload, whose
 * boolean is true on failure; onPostExecute uses it to choose between opening the installer and
 * opening a web page. Errors cancel the task and leave a message in errorMsg, so onCancelled, not
 * onPostExecute, runs and hands it to the listener.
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
import android.os.Environment;
import android.text.TextUtils;

import com.callenor.tweemee.R;
import com.callenor.tweemee.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadAPKTask extends AsyncTask<String, Float, Boolean> {
    
    private final String TAG = "DownLoadAPKTask";

    private Context mContext;
	private String updateDir = null;
	private File updateFile = null;
	
	private NotificationManager updateNotificationManager = null;
	private Notification.Builder notificationBuilder = null;
    private Intent updateIntent = null;
    /**
     * Holds the download result, where true means the download failed or was incomplete.
     */
    private boolean hasExcetion = false;
    private String errorMsg = null;
    
	/**
	 * Last percentage shown, starting at 0; a new percentage is shown only when it exceeds this by
	 * more than 1.
	 */
	private int lastProgress;
	
	/**
	 * Used only when no notification builder exists: percentages from 0 to 100, a finish signal,
	 * or error text.
	 */
	public interface OnProgressUpdateListener {
	    void onProgressUpdate(int px);
	    void onProgressUpdateFinish();
	    void onError(String errorMsg);
	}
	
	private OnProgressUpdateListener progressUpdateListener;
	
	public void setProgressListener(OnProgressUpdateListener listener) {
	    progressUpdateListener = listener;
	}
	
	public DownLoadAPKTask(Context context) {
		mContext = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}	

	@Override
	protected Boolean doInBackground(String... params) {
		// A target file is chosen only when external storage is mounted; otherwise updateFile
		// stays null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = mContext.getExternalCacheDir().getPath();
            
            // Falls back to the internal cache directory when the external cache path is empty.
            if (TextUtils.isEmpty(updateDir)
                    || !Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                updateDir = mContext.getCacheDir().getPath();
            }
            
			updateFile = new File(updateDir + "/tweemee.apk");
		}
		// True is the failure value here, so with no storage mounted onPostExecute takes the
		// web-page branch.
		if (updateFile == null) {
			return true;
		}
		String filePath = params[0];
		
		// params[0] is the download URL.
		hasExcetion = httpRequestDownload(updateFile.getAbsolutePath(), filePath);
		return hasExcetion ;
	}

	
	@Override
	@SuppressLint("NewApi")
	protected void onProgressUpdate(Float... values) {
		super.onProgressUpdate(values);
		// Clamps the fraction into 0..1 before converting, e.g. 0.537 becomes 53.
		float progress = values[0];
		if (values[0] < 0) {
		    progress = 0f;
		}
		
		if (values[0] > 1) {
		    progress = 1f;
		}
		
		int pro = (int) (progress * 100);
		// With lastProgress 50, a value of 51 is dropped and 52 is shown, so updates move in steps
		// of at least 2 points.
		if (pro - lastProgress > 1) {
			lastProgress = pro;
			// A non-null builder means showProgressInNotification was called, and it takes
			// priority over the listener.
			if (notificationBuilder != null) {
                notificationBuilder.setProgress(100, pro, false);
                updateNotificationManager.notify(0, notificationBuilder.getNotification());
			} else {
			    if (null != progressUpdateListener) {
			        progressUpdateListener.onProgressUpdate(pro);
			    }			    
			}
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(Boolean result) {
		// False means every byte arrived, so an install intent for the saved file is built.
		if (!result) {
		    updateIntent = new Intent(Intent.ACTION_VIEW);
		    updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    updateIntent.setDataAndType(Uri.fromFile(updateFile), 
		            "application/vnd.android.package-archive");
		    // Tapping the notification opens the installer, and auto-cancel removes it;
		    // FLAG_UPDATE_CURRENT refreshes any pending intent already registered with request
		    // code 0.
		    if (notificationBuilder != null) {
		        notificationBuilder.setContentText("下载完成，请点击安装")
		            .setContentIntent(PendingIntent.getActivity(mContext, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT))
		            .setAutoCancel(true);		        
	            updateNotificationManager.notify(0, notificationBuilder.getNotification());
		    } else {
		        // The installer is started directly, but only when a listener is set.
		        if (null != progressUpdateListener) {
		            progressUpdateListener.onProgressUpdateFinish();		            
		            mContext.startActivity(updateIntent);
		        }
		    }
		} else {
            if (null != progressUpdateListener) {
                progressUpdateListener.onProgressUpdateFinish();                
            }
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/"));
		    mContext.startActivity(browserIntent);
		}

		super.onPostExecute(result);
	}

	// A failed download cancels itself; its error reaches the listener here, on the main thread.
	@Override
	protected void onCancelled(Boolean result) {
		if (errorMsg != null && null != progressUpdateListener) {
			progressUpdateListener.onError(errorMsg);
		}
		super.onCancelled(result);
	}
	
	
	   // Returns true when the download failed or was incomplete.
	   public boolean httpRequestDownload(final String saveFilePath, final String urlString) {
	        // Starts as failure, so an exception or a short read both return true; only a byte
	        // count equal to Content-Length clears it.
	        boolean response = true;

	        URL url = null;
	        HttpURLConnection conn = null;
	        InputStream is = null;

	        FileOutputStream fos = null;
	        BufferedInputStream bis = null;
	       
	        try {
	            url = new URL(urlString);
	            conn = (HttpURLConnection)url.openConnection();

	            is = conn.getInputStream();

	            File file = new File(saveFilePath);
	            if (file.exists()) {
	                file.delete();
	            }

	            fos = new FileOutputStream(file);
	            bis = new BufferedInputStream(is);

	            // Content-Length is -1 when unknown; the fraction is then negative and clamped to
	            // 0, and progress never equals total, so the result is failure.
	            int total = conn.getContentLength();
	            int progress = 0;
	            int len = -1;
	            byte[] buffer = new byte[64];

	            // A cancel stops the loop early, leaving progress below total.
	            while (!isCancelled() && (len = bis.read(buffer)) != -1) {
	                fos.write(buffer, 0, len);
	                progress += len;
	               
	                // publishProgress hands the fraction to onProgressUpdate on the main thread.
	                publishProgress(new Float((float) progress / total));
	            }

	            if(progress == total) {
	                response = false;
	            }
	            
	        } catch (MalformedURLException e) {
                LogUtil.e(TAG, "download exception", e);
	            // Cancelling means onCancelled runs instead of onPostExecute; it runs after this
	            // method returns, when errorMsg is already set.
	            cancel(true);
	            errorMsg = "下载应用出现异常";
	        } catch (IOException e) {
                LogUtil.e(TAG, "dowload exception", e);
                cancel(true);
                errorMsg = "下载应用出现异常";
	        } finally {
	            // Each close failure is ignored so that the remaining resources are still
	            // released.
	            if (bis != null) {
	                try {
	                    bis.close();
	                } catch (IOException e) {}
	            }
	            
	            if (fos != null) {
	                try {
	                    fos.close();
	                } catch (IOException e) {}
	            }
	            
	            if (is != null) {
	                try {
	                    is.close();
	                } catch (IOException e) {}
	            }
	            
	            if (conn != null) {
	                conn.disconnect();
	            }
	        }
	        
	        return response;
	    }
	
	/**
	 * Call this before progress arrives; from then on progress and completion go to this
	 * notification instead of the listener.
	 */
	public void showProgressInNotification(final int progress) {
	    updateNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(mContext)
            .setContentTitle("推蜜正在下载更新")
            .setSmallIcon(R.drawable.tweemee_icon)
            .setProgress(100, progress, false);             
        // Every notify call uses id 0, so each one replaces the previous notification.
        updateNotificationManager.notify(0, notificationBuilder.getNotification());		
	}
}
