package com.umeng.socialize.sso;

import android.content.Intent;

/** Stand-in for Umeng share's single-sign-on handler; no sign-on flow is ever started. */
public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
