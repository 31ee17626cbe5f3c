/*
 * Turns push JSON into a PushInfo and acts on it according to its type code. parsePushInfo yields
 * the PushInfo that showNotification consumes. Depending on the type, showNotification updates
 * shared user state, starts a background refresh of tags or ad banners, or posts a status-bar
 * notification that opens PushHandlerActivity with the type as an extra. A notification is posted
 * only when the title is non-empty and a PendingIntent was built, and for user-targeted types only
 * when userSid matches the signed-in user. A static counter shared by all instances supplies both
 * the PendingIntent request code and the notification id.
 */
package com.callenor.tweemee.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.base.TagCatalog;
import com.callenor.tweemee.utils.TagUtile;

import java.util.List;

public class PushInfoHandler {

	public static final String PUSH_TYPE_TURNAROUND_PASS = "1";// 申请转身通过
	public static final String PUSH_TYPE_TURNAROUND_UNPASS = "2";// 申请转身未通过

	public static final String PUSH_TYPE_PK_INVITATION = "3";// PK邀请
	public static final String PUSH_TYPE_PK_WIN = "4";// PK结果--赢
	public static final String PUSH_TYPE_PK_LOSE = "5";// PK结果--输
	public static final String PUSH_TYPE_PK_VOTER_WIN = "6";

	public static final String PUSH_TYPE_PK_VOTER_LOSE = "7";

	public static final String PUSH_TYPE_NEW_TAG_VERSION = "8";// 通知tag有更新
	public static final String PUSH_TYPE_NEW_VERSION = "9";// 通知客户端更新新版本
	public static final String PUSH_TYPE_NEW_AD_VERSION = "10";// 通知广告有更新

	public static final String PUSH_TYPE_BIGIN_VOTE_TWEE = "11";// PK开始投票啦

	public static final String PUSH_TYPE_BIGIN_VOTE_MEE = "12";// PK开始投票啦

	private NotificationManager notificationManager;
	
	/**
	 * Serves as both the PendingIntent request code and the notification id. It is static, so
	 * every handler shares it, and it only advances after a notification is posted.
	 */
	private static int index = 0;

	/**
	 * Returns null when the JSON cannot be mapped, after printing the stack trace;
	 * showNotification treats null as nothing to do.
	 */
	public PushInfo parsePushInfo(String jsonPush) {
		PushInfo pushDate = null;
		try {
			pushDate = JsonHandler.jsonToObject(jsonPush, PushInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushDate;
	}

	/** 显示状态栏通知 */
	@SuppressLint("NewApi")
	public void showNotification(Context context, PushInfo pushDate) {
		if (null == pushDate || null == pushDate.type) {
			return;
		}

		PendingIntent contentIntent = null;
		// Type 1 never posts a notification, because no PendingIntent is built for it. It only
		// sets the signed-in user's applyStatus to "3" when the push targets that user.
		if (pushDate.type.equals(PUSH_TYPE_TURNAROUND_PASS)) {
			if (!TextUtils.isEmpty(pushDate.userSid)
					&& TMUserCenter.getInstance().getUser() != null) {
				if (pushDate.userSid
						.equals(TMUserCenter.getInstance().getUser().sid)) {
					TMUserCenter.getInstance().applyStatus = "3";
				}
			}
		} else if (pushDate.type.equals(PUSH_TYPE_NEW_TAG_VERSION)) {
			// 通知Tag有更新
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the calling thread because getAllTags performs its network request
					// synchronously; the fetched catalog is then handed to
					// TagUtile.changeTagForHitTag.
					List<TagCatalog> tagTypeList = TMServiceMediator
							.getInstance().getAllTags().getResponse();
					TagUtile.changeTagForHitTag(tagTypeList);
				}
			}).start();
			
			
		} else if (pushDate.type.equals(PUSH_TYPE_NEW_AD_VERSION)) {
			// 通知广告有更新
			new Thread(new Runnable() {
				@Override
				public void run() {
					TMServiceMediator.getInstance().getAdBanner();
				}
			}).start();
		} else if (pushDate.type.equals(PUSH_TYPE_TURNAROUND_UNPASS)
				|| pushDate.type.equals(PUSH_TYPE_PK_INVITATION)
				|| pushDate.type.equals(PUSH_TYPE_PK_WIN)
				|| pushDate.type.equals(PUSH_TYPE_PK_LOSE)
				|| pushDate.type.equals(PUSH_TYPE_PK_VOTER_WIN)
				|| pushDate.type.equals(PUSH_TYPE_PK_VOTER_LOSE)
				|| pushDate.type.equals(PUSH_TYPE_BIGIN_VOTE_TWEE)
				|| pushDate.type.equals(PUSH_TYPE_BIGIN_VOTE_MEE)
				|| pushDate.type.equals(PUSH_TYPE_NEW_VERSION)) {			
			// With FLAG_UPDATE_CURRENT, an equal request code would overwrite the extras of an
			// earlier pending intent. Using index as the code keeps each posted notification's
			// action_type separate.
			Intent notificationIntent = new Intent(context,
					PushHandlerActivity.class);
			notificationIntent.putExtra("action_type", pushDate.type);

			contentIntent = PendingIntent.getActivity(context, index,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// Types 8, 9 and 10 pass for any user; every other type requires userSid to equal the
		// signed-in user's sid. For example, a type 3 push carrying another user's sid falls
		// through and nothing is shown.
		if (pushDate.type.equals(PUSH_TYPE_NEW_TAG_VERSION)
				|| pushDate.type.equals(PUSH_TYPE_NEW_VERSION)
				|| pushDate.type.equals(PUSH_TYPE_NEW_AD_VERSION)
				|| (!TextUtils.isEmpty(pushDate.userSid)
						&& TMUserCenter.getInstance().getUser() != null && pushDate.userSid
						.equals(TMUserCenter.getInstance().getUser().sid))) {
			// Type 10 reaches this point with a null contentIntent, so the only pushes posted are
			// type 9 and matched user-targeted types that have a title and an intent.
			if (!pushDate.type.equals(PUSH_TYPE_NEW_TAG_VERSION)
					&& !(TextUtils.isEmpty(pushDate.title))
					&& (null != contentIntent)) {
				notificationManager = (NotificationManager) context
						.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				Notification notification = null;
				// Notification.Builder.build() exists from API 16; older devices use the legacy
				// constructor with setLatestEventInfo.
				if (Build.VERSION.SDK_INT >= 16) {
					notification = new Notification.Builder(context)
							.setContentTitle("推蜜")
							.setContentText(pushDate.title)
							.setSmallIcon(R.drawable.tweemee_icon)
							.setContentIntent(contentIntent).setAutoCancel(true)
							.build();
					notification.defaults |= Notification.DEFAULT_SOUND;
				} else {
					notification = new Notification(R.drawable.tweemee_icon,
							"推蜜", System.currentTimeMillis());
					notification.setLatestEventInfo(context, "推蜜",
							pushDate.title, contentIntent);
				}
				if (!TextUtils.isEmpty(pushDate.title)
						&& !pushDate.type
								.equals(PUSH_TYPE_NEW_AD_VERSION)
						&& !pushDate.type
								.equals(PUSH_TYPE_NEW_TAG_VERSION)) {
					// Posting under the current id and then incrementing it keeps earlier
					// notifications visible instead of replacing them.
					notificationManager.notify(index, notification);
					index++;
				}
			}
		}
	}
}
