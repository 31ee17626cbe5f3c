/*
 * Runs the app against the test server and checks the main screen: switching tabs and exiting, the
 * version check and upgrade download, and the mee count and countdown. Each test sets up server
 * records, logs in or launches through the JobTest helpers, and then checks the fragment in the
 * content area, the popup and dialog texts, the intents sent out of the app and the thread on
 * which the download reports. The helper shown returns the page that the tab checks use.
 */
package com.callenor.tweemee.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.home.mee.HomeFragment;
import com.callenor.tweemee.controller.home.twee.HomeFragment_Twee;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.callenor.tweemee.controller.pk.RollCallFragment;
import com.callenor.tweemee.controller.setting.versionupgrade.DownLoadAPKTask;
import com.callenor.tweemee.controller.squara.SquareFragment;
import com.callenor.tweemee.controller.top.TopFragment;
import com.callenor.tweemee.widget.MeeDeePopup;
import com.callenor.tweemee.widget.VersionUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backendstub.Store;

/** J12 main tabs and exit, J13 version check and upgrade, J14/J84 mee count and countdown. */
@RunWith(TMTestRunner.class)
public class MainJobTest extends JobTest {

	@Test
	public void j12TabsSwitchTagsArriveBackTwiceExits() {
		MainActivity main = logIn("T1001");
		View[] tabs = { main.findViewById(R.id.tab1), main.findViewById(R.id.tab2), main.findViewById(R.id.tab3), main.findViewById(R.id.tab4) };
		// A T user starts on the Twee home page, with the fourth tab selected.
		assertTrue(shown(main) instanceof HomeFragment_Twee);
		assertTrue(tabs[3].isSelected());
		Class<?>[] pages = { RollCallFragment.class, SquareFragment.class, TopFragment.class, HomeFragment_Twee.class };
		// n % 4 runs 0, 1, 2, 3, 0, 1, 2, 3, so the second pass comes back to pages that were
		// already made.
		for (int n = 0; n < 8; n++) { // each tab twice
			int i = n % 4;
			click(tabs[i]);
			settle();
			assertTrue(pages[i].isInstance(shown(main)));
			assertTrue(shown(main).getView().isShown());
			// After each click exactly one tab is selected, the clicked one.
			for (int j = 0; j < 4; j++) {
				assertEquals(i == j, tabs[j].isSelected());
			}
		}
		// the tag catalogue of the server, kept by the app
		assertEquals(server.store().catalogs.size(), TMUserCenter.getInstance().getTagsFromNet().size());
		assertEquals(server.store().catalogs.get(0).name, TMUserCenter.getInstance().getTagsFromNet().get(0).name);

		// The first back only shows the exit tip; the second, within the time window, closes the
		// app.
		back();
		assertEquals("再按一次退出程序...", tip());
		assertFalse(main.isFinishing());
		back();
		assertNull(current());
	}

	@Test
	public void j12j14IdolHomeFullMeeAndBackAfterThreeSecondsAsksAgain() {
		// With mee at meeMax the counter has nothing left to count, so the popup shows FULL.
		user("M1001").mee = user("M1001").meeMax;
		MainActivity main = logIn("M1001");
		assertTrue(shown(main) instanceof HomeFragment);
		assertTrue(texts(shown(main).getView()).contains(user("M1001").nickName));
		click(main.findViewById(R.id.mee_count_text));
		MeeDeePopup popup = (MeeDeePopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitFor(() -> "FULL".equals(((TextView) popup.getContentView().findViewById(R.id.tv_mee_dee_time)).getText().toString()));
		assertEquals("150", ((TextView) main.findViewById(R.id.mee_count_text)).getText().toString());
		popup.dismiss();
		back();
		// Waiting 3.1 s lets the window for a second back run out, so the next back shows the tip
		// again instead of exiting.
		pass(3100);
		back();
		assertFalse(main.isFinishing());
		back();
		assertNull(current());
	}

	@Test
	public void j13NewerVersionDownloadsAndOffersTheInstall() throws Exception {
		returningUser();
		launch();
		submitLogin(waitFor(LoginActivity.class), user("T1001").mobilePhone, PASSWORD);
		waitFor(MainActivity.class);
		settle();
		VersionUpdateDialog dialog = (VersionUpdateDialog) dialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("发现了1.1.0版本!"));
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("优化打标签体验"));
		click(dialog.btn_dialog_update_positive);
		// outside() holds the intents the app sent out; the first one is the install offer.
		waitFor(() -> !outside().isEmpty());
		Intent install = outside().get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertTrue(apk.length > 0);
		// The APK written to disk must match the file the server served, compared as strings.
		assertEquals(new String(server.store().files.get("tweemee-1.1.0.apk")), new String(apk));
		assertFalse(dialog.isShowing());
		assertTrue(current() instanceof MainActivity);
	}

	@Test
	public void j13ForcedUpdateCannotBeSkipped() throws Exception {
		// The version record is the backend's Gson object from outside the sandbox, so the
		// sandbox's Gson class can't be used on it and the property is set by reflection.
		Object newest = server.store().versions.get(1); // the backend's own Gson (outside the sandbox)
		newest.getClass().getMethod("addProperty", String.class, String.class).invoke(newest, "forceToUpdate", "1");
		returningUser();
		launch();
		submitLogin(waitFor(LoginActivity.class), user("T1001").mobilePhone, PASSWORD);
		MainActivity main = waitFor(MainActivity.class);
		settle();
		VersionUpdateDialog dialog = (VersionUpdateDialog) dialog();
		// A forced update has no cancel button, and back leaves the dialog open.
		assertFalse(dialog.btn_dialog_update_cancel.isShown());
		back();
		assertTrue(dialog.isShowing());
		// With no file to serve the download fails, which closes the dialog, shows the error toast
		// and finishes Main.
		server.store().files.clear(); // the download fails: no file
		click(dialog.btn_dialog_update_positive);
		waitFor(() -> !dialog.isShowing());
		assertEquals("下载应用出现异常", toast());
		assertTrue(main.isFinishing());
	}

	/** J13: the upgrade download tells its listener (which draws on the dialog) of its progress and of its failure on the main thread. */
	@Test
	public void j13DownloadReportsOnTheMainThread() {
		MainActivity main = logIn("T1001");
		// The listener may be called from the download's thread while the test reads the list,
		// hence a copy-on-write list.
		final List<String> heard = new CopyOnWriteArrayList<String>();
		DownLoadAPKTask.OnProgressUpdateListener listener = new DownLoadAPKTask.OnProgressUpdateListener() {
			@Override
			public void onProgressUpdate(int px) {
				// Each entry records whether the call came on the main looper's thread.
				heard.add("progress on main " + Looper.getMainLooper().isCurrentThread());
			}

			@Override
			public void onProgressUpdateFinish() {
				heard.add("finish");
			}

			@Override
			public void onError(String errorMsg) {
				heard.add(errorMsg + " on main " + Looper.getMainLooper().isCurrentThread());
			}
		};
		DownLoadAPKTask download = new DownLoadAPKTask(main);
		download.setProgressListener(listener);
		download.execute(server.baseUrl() + "/files/tweemee-1.1.0.apk");
		waitFor(() -> heard.contains("finish"));
		assertTrue(heard.toString(), heard.contains("progress on main true"));
		// Every progress call came on the main thread, not just some of them.
		assertFalse(heard.toString(), heard.contains("progress on main false"));

		server.store().files.clear(); // the download fails: no file
		heard.clear();
		download = new DownLoadAPKTask(main);
		download.setProgressListener(listener);
		download.execute(server.baseUrl() + "/files/tweemee-1.1.0.apk");
		waitFor(() -> !heard.isEmpty());
		// A failed download reports its error once, on the main thread, with no progress and no
		// finish.
		assertEquals("[下载应用出现异常 on main true]", heard.toString());
	}

	@Test
	public void j14j84MeeCountFollowsTheCounterThread() {
		Store.User u = user("T1001");
		u.mee = 0;
		// With speed 2 and meeAt now, the server counts one mee every 2 s from the moment of
		// login.
		u.speed = 2; // one mee every 2 s, however long the start takes
		u.meeAt = System.currentTimeMillis();
		MainActivity main = logIn("T1001");
		TextView count = (TextView) main.findViewById(R.id.mee_count_text);
		int shown = Integer.parseInt(count.getText().toString());
		// A start of under a minute leaves fewer than 30 mee shown.
		assertTrue(shown < 30);
		assertEquals("/150", ((TextView) main.findViewById(R.id.mee_count_text_up_line)).getText().toString());
		click(count);
		MeeDeePopup popup = (MeeDeePopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView time = (TextView) popup.getContentView().findViewById(R.id.tv_mee_dee_time);
		// The popup's countdown to the next mee reads 00:01 or 00:02, within a 2 s period.
		waitFor(() -> time.getText().toString().matches("00:0[12]"));
		// At least two more mee show up, which takes at least 4 s at one every 2 s.
		waitFor(() -> Integer.parseInt(count.getText().toString()) >= shown + 2); // one every 2 s
		popup.dismiss();
		click(main.findViewById(R.id.tab2)); // the square's title bar counts the same
		TextView squareCount = (TextView) main.findViewById(R.id.mee_count_text);
		// The square's count keeps growing and matches MeeManager.meeNumber, the counter that both
		// title bars read.
		waitFor(() -> Integer.parseInt(squareCount.getText().toString()) >= shown + 3
				&& squareCount.getText().toString().equals(String.valueOf(MeeManager.meeNumber)));
	}

	/**
	 * The page on show is whichever fragment fills fragment_content.
	 */
	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}
}
