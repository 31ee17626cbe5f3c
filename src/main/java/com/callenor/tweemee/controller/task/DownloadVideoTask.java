/*
 * Downloads one remote file off the UI thread through OssDownloader, then hands its local path, or
 * null on failure, to a VideoProgressListener.
 */
package com.callenor.tweemee.controller.task;

import android.content.Context;
import android.os.AsyncTask;

import com.callenor.tweemee.utils.oss.OssDownloader;
import com.callenor.tweemee.video.core.VideoProcesser;

import java.io.File;

public class DownloadVideoTask extends AsyncTask<String, Integer, Boolean>{

	private Context context;
	private VideoProcesser.VideoProgressListener listener;
	private File video;			//下载好的文件
	
	public DownloadVideoTask(Context context, VideoProcesser.VideoProgressListener listener){

		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// Only params[0] is read; the downloaded File is kept for onPostExecute.
		video = new OssDownloader(context).downLoadFile(params[0]);
		return video != null ? true : false;
	}
	
	@Override
	protected void onPostExecute(Boolean isSuccess) {
		// Runs on the UI thread; failure is reported by passing null.
		if(isSuccess && video != null){
			listener.onProcessComplete(video.getAbsolutePath());
		}else{
			listener.onProcessComplete(null);
		}
	}
}
