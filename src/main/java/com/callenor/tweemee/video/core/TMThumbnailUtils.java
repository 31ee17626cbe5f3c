/*
 * Samples frames from a video file on a background thread at fixed intervals, scales each one to a
 * strip-cell size, and passes them to a listener one by one. The constructor sets the static
 * target width and height from the screen width, so it must run before createVideoThumbnail. The
 * sizes and the last parsed duration are static and shared by every instance. After sampling, the
 * listener gets a completion call with the number of sample slots.
 */
package com.callenor.tweemee.video.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class TMThumbnailUtils {
	public static int TARGET_WIDTH_MICRO_THUMBNAIL ;
	public static int TARGET_HEIGHT_MICRO_THUMBNAIL ;
	public static int duration;
	/**
	 * Sample interval in ms: 30000 / 30.5 = 983.6, cut to 983. A 10000 ms video then gives 10000 /
	 * 983 = 10 slots.
	 */
	private static int STEP = (int) (VideoConfig.MAX_DURATION / VideoConfig.FRAME_COUNT);
	
	public interface ThumbProgressListener{
		void onNewThumbParsed(Bitmap bit);
		void onDurationTooShortError();
		void onParseThumbCompleted(int count);
	}
	
	public TMThumbnailUtils(Context context) {
		// Each thumbnail width is the screen width split into FRAME_COUNT cells; on a
		// 1080-pixel-wide screen, 1080 / 30.5 = 35.4, so 35.
		TARGET_WIDTH_MICRO_THUMBNAIL =  (int) (VideoConfig.getScreenWidth(context)/VideoConfig.FRAME_COUNT);
		// Height is 2/15 of the screen width; on a 1080-pixel-wide screen, 1080 * 2 / 15 = 144.
		TARGET_HEIGHT_MICRO_THUMBNAIL = VideoConfig.getScreenWidth(context)*2/15;
	}
	
	public void createVideoThumbnail(final String filePath,final ThumbProgressListener listener) {
		new Thread(new Runnable() {
			public void run() {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(filePath);
					duration = Integer.parseInt( retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) );
					if(duration < VideoConfig.MIN_DURATION){
						// The listener is told, but sampling still goes on for short clips.
						listener.onDurationTooShortError();
					}

					for (int i = 0; i < duration/STEP ; i++) {
						// getFrameAtTime takes microseconds, so the ms offset is multiplied by
						// 1000.
						Bitmap bitmap = retriever.getFrameAtTime(STEP * i * 1000);
						if(bitmap!=null){
							bitmap = Bitmap.createScaledBitmap(bitmap, TARGET_WIDTH_MICRO_THUMBNAIL, TARGET_HEIGHT_MICRO_THUMBNAIL, true);
							listener.onNewThumbParsed(bitmap);
						}
					}
				} catch (IllegalArgumentException ex) {
					duration = 0;
					ex.printStackTrace();
				} catch (RuntimeException ex) {
					duration = 0;
					ex.printStackTrace();
				} finally {
					try {
						// Errors from release are ignored so the completion callback below still
						// fires.
						retriever.release();
					} catch (Exception ex) {
					}
				}
				// Runs even after an exception, then with a count of 0. The count is the number of sample slots, not the
				// number of thumbnails delivered, since null frames are skipped.
				listener.onParseThumbCompleted(duration/STEP);
			}
			
	    }).start();
	}
}
