package com.callenor.tweemee.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a push payload (JSON {title,type,userSid} in EXTRA_PAYLOAD) and hands it to
 * PushInfoHandler.
 */
public class TMPushReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.callenor.tweemee.push.PUSH_MESSAGE";
	public static final String EXTRA_PAYLOAD = "payload";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			PushInfoHandler handler = new PushInfoHandler();
			handler.showNotification(context, handler.parsePushInfo(intent.getStringExtra(EXTRA_PAYLOAD)));
		}
	}
}
