/*
 * Setters only store fields, which toString prints in brackets.
 */
package com.umeng.socialize.media;

/** Stand-in for Umeng share's text/title/link/image content. */
public abstract class BaseShareContent implements UMediaObject {

	private String shareContent;
	private String title;
	private String targetUrl;
	private UMImage shareImage;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + title + ", " + shareContent + ", " + targetUrl + ", " + shareImage + "]";
	}
}
