package com.callenor.tweemee.video.core;

import android.hardware.Camera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Opens the back or front camera, picks a preview size and names new media files.
 */
public class CameraHelper {

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	private static int currentCameraId = 0;

	/** The first back-facing camera, or null when there is none; Camera.open may throw. */
	public static Camera getDefaultCameraInstance() {
		return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public static Camera getDefaultFrontFacingCameraInstance() {
		return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/** Id of the camera last opened by the two methods above. */
	public static int getCurrentCameraId() {
		return currentCameraId;
	}

	private static Camera getDefaultCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				Camera camera = Camera.open(i);
				currentCameraId = i;
				return camera;
			}
		}
		return null;
	}

	/**
	 * The size whose aspect ratio is within 0.1 of w:h and whose height is closest to h; if none
	 * has that ratio, the size with the closest height.
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		if (sizes == null) {
			return null;
		}
		double targetRatio = (double) w / h;
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) <= 0.1 && Math.abs(size.height - h) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - h);
			}
		}
		if (optimalSize == null) {
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - h) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - h);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * A new timestamped file in the media directory (IMG_….jpg or VID_….mp4); falls back to the
	 * temp directory when the media directory cannot be made. Never null.
	 */
	public static File getOutputMediaFile(int type) {
		String dir = VideoConfig.getMedioDir();
		File mediaDir = new File(dir != null ? dir : System.getProperty("java.io.tmpdir"));
		mediaDir.mkdirs();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return new File(mediaDir, type == MEDIA_TYPE_IMAGE ? "IMG_" + timeStamp + ".jpg" : "VID_" + timeStamp + ".mp4");
	}
}
