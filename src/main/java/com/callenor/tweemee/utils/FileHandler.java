package com.callenor.tweemee.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 应用文件目录: on external storage when mounted, else in the app's files dir; created on demand.
 */
public class FileHandler {
	private final Context context;

	public FileHandler(Context context) {
		this.context = context;
	}

	/** the app's root dir, without a trailing separator */
	public String getStorageDir() {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalFilesDir(null) : null;
		return dir(root == null ? context.getFilesDir() : root).getAbsolutePath();
	}

	/** without a trailing separator */
	public String getVideoPath() {
		return dir(new File(getStorageDir(), "video")).getAbsolutePath();
	}

	/** ends with a separator */
	public String getImagePath() {
		return dir(new File(getStorageDir(), "image")).getAbsolutePath() + File.separator;
	}

	public File createEmptyFileToImageDirectory(String fileName) {
		File file = new File(getImagePath(), fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	private static File dir(File dir) {
		dir.mkdirs();
		return dir;
	}
}
