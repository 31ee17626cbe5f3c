package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for Umeng analytics: events and page/session marks go to the log, nothing to the network. */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static long sessionContinueMillis = 30000;
	private static boolean activityDurationTrack = true;

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " label " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.d(TAG, "event " + eventId + " " + attributes);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
		Log.d(TAG, "event " + eventId + " " + attributes + " value " + value);
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		if (activityDurationTrack) {
			Log.d(TAG, "resume " + context.getClass().getSimpleName());
		}
	}

	public static void onPause(Context context) {
		if (activityDurationTrack) {
			Log.d(TAG, "pause " + context.getClass().getSimpleName());
		}
	}

	/**
	 * The value is stored but never read here, whereas Umeng uses it to decide when a resumed app
	 * starts a new session.
	 */
	public static void setSessionContinueMillis(long millis) {
		sessionContinueMillis = millis;
	}

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "online config: none (offline stand-in)");
	}
}
