package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng share's image: a local file or a drawable. */
public class UMImage implements UMediaObject {

	private final String source;

	public UMImage(Context context, String filePath) {
		source = filePath;
	}

	public UMImage(Context context, int resId) {
		source = context.getResources().getResourceName(resId);
	}

	@Override
	public String toString() {
		return "UMImage[" + source + "]";
	}
}
