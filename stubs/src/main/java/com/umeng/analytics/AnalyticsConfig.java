package com.umeng.analytics;

/** Stand-in for Umeng analytics settings (no network, so nothing is sent encrypted or not). */
public class AnalyticsConfig {

	private static boolean encrypt;

	public static void enableEncrypt(boolean enable) {
		encrypt = enable;
	}
}
