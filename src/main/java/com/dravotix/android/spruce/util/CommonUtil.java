/*
 * Static helpers for hiding an Activity's soft keyboard, computing MD5 hex digests and checking
 * connectivity.
 */
package com.dravotix.android.spruce.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;

public class CommonUtil {

	/** 隐藏软键盘 */
	public static void KeyBoardCancel(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** MD5, 32 lower-case hex digits of the UTF-8 bytes */
	public static String MD5Encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask gives a value in 0..255, so each byte prints as exactly two digits,
				// e.g. -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform, so a checked exception is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
