package com.callenor.tweemee.push;

import android.content.Context;

import com.callenor.tweemee.service.TMServiceMediator;

import pushstub.PushClient;

/**
 * Starts the push service; the client id it gives is set on TMServiceMediator (sent later by
 * bindUserdeviceid). Cheap, and safe to call again: the id stays the same.
 */
public class TMPushHelper {

	public void init(Context appContext) {
		PushClient.register(appContext, new PushClient.OnClientIdListener() {
			@Override
			public void onClientId(String clientId) {
				TMServiceMediator.getInstance().setClientId(clientId);
			}
		});
	}
}
