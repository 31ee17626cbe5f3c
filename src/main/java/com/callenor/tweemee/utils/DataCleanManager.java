package com.callenor.tweemee.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清除本应用的缓存和文件.
 */
public class DataCleanManager {

	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	public static void cleanExternalCache(Context context) {
		deleteContents(context.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteContents(f);
				f.delete();
			}
		}
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file == null ? null : file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/** e.g. 0.0Byte, 12.5KB, 3.21MB, 1.00GB */
	public static String getFormatSize(double size) {
		String[] units = { "KB", "MB", "GB", "TB" };
		if (size < 1024) {
			return size + "Byte";
		}
		int i = -1;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}
}
