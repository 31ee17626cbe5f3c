package com.umeng.socialize.weixin.controller;

import android.content.Context;

/** Stand-in for Umeng share's WeChat platform handler: addToSocialSDK enables WeChat (or moments). */
public class UMWXHandler {

	private static volatile boolean friendAdded;
	private static volatile boolean circleAdded;

	private final String appId;
	private boolean toCircle;
	private boolean showCompressToast = true;

	/**
	 * Context and appSecret are ignored here; Umeng's handler uses them to register with WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
	}

	public void showCompressToast(boolean show) {
		showCompressToast = show;
	}

	public void setToCircle(boolean circle) {
		toCircle = circle;
	}

	public void addToSocialSDK() {
		if (toCircle) {
			circleAdded = true;
		} else {
			friendAdded = true;
		}
	}

	public static boolean isAdded(boolean circle) {
		return circle ? circleAdded : friendAdded;
	}
}
