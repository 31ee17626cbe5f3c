package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Umeng share's per-service settings. */
public class SocializeConfig {

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	private boolean showToast = true;
	private String sinaCallbackUrl;

	public void closeToast() {
		showToast = false;
	}

	public void setSinaCallbackUrl(String url) {
		sinaCallbackUrl = url;
	}

	/** The stand-in keeps no listeners beyond each share call, so there is nothing to drop. */
	public void cleanListeners() {
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
