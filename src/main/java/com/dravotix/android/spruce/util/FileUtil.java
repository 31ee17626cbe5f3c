package com.dravotix.android.spruce.util;

import android.content.Context;

public class FileUtil {

	/** 数据库目录, where SQLiteOpenHelper opens databases by name */
	public static String getDataBasePath(Context context) {
		return context.getDatabasePath("tmp").getParent();
	}
}
