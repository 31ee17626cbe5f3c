/*
 * Declares the single callback that SCNotificationCenter invokes to deliver each posted
 * notification.
 */
package com.dravotix.android.spruce.notificationcenter;

public interface NotificationListener {
	public void onNotificationReceived(SCNotificationCenter.DravotixNotification notification);
}
