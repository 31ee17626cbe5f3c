package com.callenor.tweemee.utils;

import android.content.Context;
import android.util.Log;

/**
 * 日志. initialize takes the ids of a crash/log service; logs go to logcat only.
 */
public class LogUtil {

	public static void initialize(Context context, int appId, int channelId) {
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg, String extra) {
		Log.e(tag, msg + " " + extra);
	}
}
