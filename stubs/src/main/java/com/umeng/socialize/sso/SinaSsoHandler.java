package com.umeng.socialize.sso;

/** Stand-in for Umeng share's Sina Weibo sign-on handler. */
public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public int getRequestCode() {
		return 5650;
	}
}
