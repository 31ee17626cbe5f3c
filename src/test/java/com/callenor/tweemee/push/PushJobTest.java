/*
 * Sends push payloads as broadcasts to TMPushReceiver and checks what the logged-in app does with
 * each type. Type 1 sets the apply status, 8 reloads the tag catalog, and 10 reloads the ad map.
 * Type 6 shows a notification only when it names the logged-in user, and tapping it returns to
 * MainActivity. push() broadcasts and then idles. waitFor(...) polls for the reloads, which finish
 * after push() returns.
 */
package com.callenor.tweemee.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J85 push handling (through the push receiver's broadcast), with J91's ad and tag caches it reloads. */
@RunWith(TMTestRunner.class)
public class PushJobTest extends JobTest {

	@Test
	public void j85j91PushesUpdateStatusTagsAdsAndTheirNotificationOpensTheScreen() throws Exception {
		MainActivity main = logIn("T1001");
		// J91: the caches filled at login
		assertEquals(server.store().ads.keySet(), TMUserCenter.getInstance().mapAd.keySet());
		assertEquals(server.store().catalogs.size(), TMUserCenter.getInstance().getTagsFromNet().size());

		// A type-1 push that names the logged-in user sets its apply status to "3".
		push("{\"type\":\"1\",\"userSid\":\"T1001\"}");
		assertEquals("3", TMUserCenter.getInstance().applyStatus);

		// The server's first catalog is renamed so that the reload becomes visible in the client's
		// cache.
		server.store().catalogs.get(0).name = "新分类";
		push("{\"type\":\"8\"}");
		waitFor(() -> "新分类".equals(TMUserCenter.getInstance().getTagsFromNet().get(0).name));

		// One ad position is removed on the server. The type-10 reload has to drop that key from
		// mapAd.
		String position = server.store().ads.keySet().iterator().next();
		server.store().ads.remove(position);
		push("{\"type\":\"10\"}");
		waitFor(() -> !TMUserCenter.getInstance().mapAd.containsKey(position));

		// A type-6 push that names another user shows no notification.
		push("{\"type\":\"6\",\"userSid\":\"T1002\",\"title\":\"别人的蜜决\"}");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		push("{\"type\":\"6\",\"userSid\":\"T1001\",\"title\":\"你支持的选手赢了\"}");
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("你支持的选手赢了", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's PendingIntent targets PushHandlerActivity and carries action_type
		// "6".
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(PushHandlerActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("6", tap.getStringExtra("action_type"));

		// Firing the intent ends in the same MainActivity instance, with its first tab selected.
		shown.get(0).contentIntent.send();
		idle();
		assertTrue(current() == main);
		assertTrue(main.findViewById(R.id.tab1).isSelected());
	}

	/** A push as the push service delivers it: the broadcast that TMPushReceiver handles. */
	private void push(String payload) {
		// setPackage limits delivery to the app's own receivers.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TMPushReceiver.ACTION_PUSH_MESSAGE)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra(TMPushReceiver.EXTRA_PAYLOAD, payload));
		idle();
	}
}
