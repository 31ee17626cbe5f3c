package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Stand-in for Umeng share's service: a share is logged, sent nowhere, and reported to the
 * listener on the main thread: 200 when there is something to share and the platform is set up
 * (WeChat needs its UMWXHandler added), else -102.
 */
public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private UMediaObject shareMedia;
	private String shareContent;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(platform, listener);
	}

	private void share(final SHARE_MEDIA platform, final SnsPostListener listener) {
		boolean ready = platform != null && (shareMedia != null || shareContent != null)
				&& (platform == SHARE_MEDIA.SINA || UMWXHandler.isAdded(platform == SHARE_MEDIA.WEIXIN_CIRCLE));
		final int stCode = ready ? 200 : -102;
		Log.i("UMSocialService", "share to " + platform + " (not sent): " + shareContent + " " + shareMedia + " -> " + stCode);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, stCode, new SocializeEntity(descriptor));
			}
		});
	}
}
