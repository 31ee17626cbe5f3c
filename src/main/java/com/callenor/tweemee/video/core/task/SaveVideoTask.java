/*
 * Runs VideoProcesser in an AsyncTask with the crop, the clip time and an optional 480-pixel scale
 * taken from the constructor. It shows a horizontal progress dialog that is fed from ffmpeg's
 * progress times. The constructor shows the dialog, so it must run on the UI thread. execute takes
 * the source video path as its first parameter. When the task ends, the dialog is cancelled and
 * the caller's listener gets the target path or null.
 */
package com.callenor.tweemee.video.core.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.callenor.tweemee.video.core.VideoConfig;
import com.callenor.tweemee.video.core.VideoException;
import com.callenor.tweemee.video.core.VideoProcesser;

public class SaveVideoTask extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private int videoWidth;
	private int videoHeight;
	private int videoX;
	private int videoY;
	private int startTime;
	private int duration;
	/**
	 * When true, the output is scaled to MAX_TARGET_WIDTH on both sides.
	 */
	private boolean scale;//是否需要缩放
	private VideoProcesser.VideoProgressListener listener;
	private ProgressDialog pdialog;
	private String targetPath;
	
	public SaveVideoTask(Context context,int videoWidth, int videoHeight,
			int videoX, int videoY, int startTime, int duration,boolean isNeedScale,String targetPath, VideoProcesser.VideoProgressListener listener) {
		this.context = context;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.videoX = videoX;
		this.videoY = videoY;
		this.startTime = startTime;
		this.duration = duration;
		this.scale = isNeedScale;
		this.listener = listener;
		this.targetPath = targetPath;
		pdialog = new ProgressDialog(context, 0);
		pdialog.setTitle("压缩中...");
		pdialog.setCancelable(false);
		pdialog.setMax(100);
		pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pdialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		VideoProcesser videoProcesser = new VideoProcesser(new VideoProcesser.VideoProgressListener() {
			// Last percentage shown, used to skip small steps.
			private int lastProgress;
			@Override
			public void onProcess(int time) {
				// ffmpeg time in ms as a share of the clip length. For example, 4500 of 9000 gives
				// 50.
				int progress = time * 100 / duration;
				// The dialog updates only on a jump of more than one point: from 50, a 52 shows
				// but a 51 does not.
				if(progress - lastProgress>1){
					onProgressUpdate(progress);
					lastProgress = progress;
				}
			}
			@Override
			public void onProcessComplete(String outFilePath) {
				onProgressUpdate(100);
			}
		});
		videoProcesser.setClipTime(startTime, duration);//设置时间
		videoProcesser.setCropRegion(videoWidth, videoHeight, videoX, videoY);
		if(scale){
			// With MAX_TARGET_WIDTH at 480, the output becomes 480 by 480.
			videoProcesser.setScale(VideoConfig.MAX_TARGET_WIDTH);//压缩
		}
		
		try {
			videoProcesser.processVideoData(context,params[0],targetPath);
		} catch (VideoException e) {
			e.printStackTrace();
			return false;
		}
		
		// True unless processing threw.
		return true;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		pdialog.setProgress( values[0]);
		if(values[0] == 100){
			// At 100 percent the full bar stays visible for 200 ms before the dialog closes.
			SystemClock.sleep(200);
		}
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		pdialog.cancel();
		// The caller's listener gets only this final path, or null when processing failed;
		// progress goes to the inner listener.
		listener.onProcessComplete(success ? targetPath : null);
	}
}
