/*
 * Holds app-wide static settings for clip length limits, the scaled output width and the
 * thumbnail-strip frame count. It also lazily caches the screen size, the display density and the
 * media directory. The three display getters each fill the cache on their first call from the
 * window manager and the resources' display metrics. After that they return the stored values
 * without asking again.
 */
package com.callenor.tweemee.video.core;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;

public class VideoConfig {
	
	/**
	 * Shortest accepted clip in ms. TMThumbnailUtils reports shorter videos as too short.
	 */
	public static int MIN_DURATION = 3*1000;
	/**
	 * Longest clip in ms. It is divided by FRAME_COUNT to get the thumbnail sampling interval.
	 */
	public static int MAX_DURATION = 30*1000;
	public static int MAX_TARGET_WIDTH = 480;
	/**
	 * A fractional divisor, used both for the sampling step and for each thumbnail's width.
	 */
	public static float FRAME_COUNT = 30.5F;
	
	private static int screenWidth;
	private static int screenHeight;
	private static File mediaStorageDir;
	private static float density;
	
	
	public static String getMedioDir() {
	    // To be safe, you should check that the SDCard is mounted
	    // using Environment.getExternalStorageState() before doing this.

	    if (mediaStorageDir == null || !mediaStorageDir.exists()) {
	    	mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	                  Environment.DIRECTORY_PICTURES), "TweeMee");

		    // Create the storage directory if it does not exist
		    if (! mediaStorageDir.exists()){
		        if (! mediaStorageDir.mkdirs()){
		            Log.d("CameraSample", "failed to create directory");
		            // Callers get null when the directory cannot be created.
		            return null;
		        }
		    }
	    }
	    return mediaStorageDir.getAbsolutePath();
	}
	
	public static int getScreenWidth(Context context)
	{
		// Zero means not yet loaded. The first call fills width, height and density together.
		if (screenWidth == 0) {
			Point size = new Point();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// getSize writes the display size in pixels into the Point.
			wm.getDefaultDisplay().getSize(size);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics = context.getResources().getDisplayMetrics();
			screenWidth = size.x;
			screenHeight = size.y;
			density = metrics.density;
		}
		return screenWidth;
	}
	
	public static int getScreenHeight(Context context)
	{
		if (screenHeight == 0) {
			Point size = new Point();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getSize(size);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics = context.getResources().getDisplayMetrics();
			screenWidth = size.x;
			screenHeight = size.y;
			density = metrics.density;
		}
		return screenHeight;
	}
	
	/**
	 * 获取手机密度
	 * @param context
	 */
	public static float getDensity(Context context)
	{
		// On the first call this also stores the screen width, which getScreenWidth then reuses.
		if (density == 0) {
			Point size = new Point();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getSize(size);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics = context.getResources().getDisplayMetrics();
			screenWidth = size.x;
			density =metrics.density;
		}
		return density;
	}
}
