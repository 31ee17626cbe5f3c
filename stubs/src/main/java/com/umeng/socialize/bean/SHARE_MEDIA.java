package com.umeng.socialize.bean;

/** Stand-in for Umeng share's platforms (those the app offers). */
public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE
}
