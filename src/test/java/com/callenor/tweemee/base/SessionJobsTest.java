/*
 * Runs the app against the test server and checks how a session ends or changes: a logout by the
 * user, a session that expired on the server, and an approved fan who turns into a Mee. Each test
 * logs in through the JobTest helpers, acts on the screens or on the server's store, then checks
 * which screens are alive, which tokens the server still holds and what the app shows.
 */
package com.callenor.tweemee.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import backendstub.Store;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.home.MyCommentsActivity;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.callenor.tweemee.controller.setting.ToChangeUserNameActivity;
import com.callenor.tweemee.controller.setting.UserDataActivity;
import com.callenor.tweemee.controller.splash.SplashActivity;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.dravotix.android.spruce.service.ServiceMediator;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J9 log out, J10 forced logout when the session expired, J11 the fan's turnaround into a Mee. */
@RunWith(TMTestRunner.class)
public class SessionJobsTest extends JobTest {

	@Test
	public void j9LogOutFromUserData() {
		MainActivity main = logIn("T1001");
		// The token is kept to check afterwards that the server has dropped it.
		String token = TMUserCenter.getInstance().getUser().token;
		click(main.findViewById(R.id.user_icon));
		UserDataActivity data = waitFor(UserDataActivity.class);
		settle();
		click(data.findViewById(R.id.btn_logout));
		// Logout first asks for confirmation in a dialog; only the positive button goes on.
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("确定要退出登录吗？"));
		click(dialog().findViewById(R.id.btn_dialog_rewards_positive));
		LoginActivity login = waitFor(LoginActivity.class);
		// Both screens are closed, so the login screen stands alone.
		assertTrue(main.isDestroyed() && data.isDestroyed());
		assertFalse(server.store().tokens.containsKey(token));

		// Launching again after the logout lands on a new login screen, not on Main: no session
		// survives on the device.
		launch();
		waitFor(() -> current() instanceof LoginActivity && current() != login);
	}

	@Test
	public void j10ExpiredSessionGoesToLogin() {
		MainActivity main = logIn("T1001");
		// The server now turns down the old token, so the next request made by the app fails.
		server.store().tokens.clear(); // the session expired on the server
		// Opening the user screen sends a request, and its refusal closes Main and brings up the
		// login screen.
		click(main.findViewById(R.id.user_icon));
		LoginActivity login = waitFor(LoginActivity.class);
		assertTrue(main.isDestroyed());
		// The login screen still shows the nickname of the user who was signed out.
		assertEquals("小蜂", ((TextView) login.findViewById(R.id.hiv_login_nickname)).getText().toString());
	}

	@Test
	public void j11ApprovedFanTurnsIntoMee() {
		logIn("T1003");
		// Status "3" is what the login's answers bring for this approved fan, and it makes Main
		// show the turnaround curtain.
		assertEquals("3", TMUserCenter.getInstance().applyStatus);
		// Main puts up the curtain when it starts once the app knows the apply state, which the
		// login's first answers bring: when the app is opened again, it is there from the start
		back();
		back();
		launch();
		MainActivity main = waitFor(MainActivity.class);
		settle();
		// The version dialog is turned down first so that Main's own views can be checked.
		declineUpgrade();
		assertTrue(main.findViewById(R.id.turnaround_btn).isShown());
		// a screen that starts again keeps one curtain; the replies page, empty, gets its own
		click(main.findViewById(R.id.user_icon));
		click(waitFor(UserDataActivity.class).findViewById(R.id.btn_modify_nickname));
		waitFor(ToChangeUserNameActivity.class);
		back();
		// Coming back to a screen adds no second turnaround button to its container.
		assertNull(waitFor(UserDataActivity.class).findViewById(R.id.ll_container).findViewById(R.id.turnaround_btn));
		back();
		assertNull(waitFor(MainActivity.class).findViewById(R.id.ll_container).findViewById(R.id.turnaround_btn));
		click(main.findViewById(R.id.btn_comment));
		MyCommentsActivity replies = waitFor(MyCommentsActivity.class);
		settle();
		// The replies page, empty, shows a turnaround button of its own.
		assertTrue(replies.findViewById(R.id.turnaround_btn).isShown());
		back();
		waitFor(MainActivity.class);
		click(main.findViewById(R.id.turnaround_btn));
		assertTrue(main.findViewById(R.id.curtain).isShown());
		// Turning around restarts the app: a new Main replaces the old one, and the splash screen
		// runs on top of the old Main.
		waitFor(() -> current() instanceof MainActivity && current() != main);
		settle();
		assertTrue(topActivities.stream().anyMatch(a -> a instanceof SplashActivity && topActivities.indexOf(a) > topActivities.indexOf(main)));

		// The server record is found by its nickname, since its sid has changed.
		Store.User u = server.store().users.values().stream().filter(x -> "糖糖".equals(x.nickName)).findFirst().get();
		assertEquals("M", u.role);
		assertTrue(u.sid, u.sid.startsWith("M"));
		UserInfo me = TMUserCenter.getInstance().getUser();
		// The app's user now has the server's new sid and role; both are joined into one string so
		// that a single check covers them.
		assertEquals(u.sid + "|M", me.sid + "|" + me.role);
		// The header's token leads to the same record on the server, so later requests act as the
		// Mee.
		assertSame(u, server.store().tokens.get(ServiceMediator.httpHeader.token));
		assertTrue(texts(current().getWindow().getDecorView()).startsWith("糖糖|"));
		// The new Main has no turnaround button, since the user is now a Mee.
		assertEquals(null, current().findViewById(R.id.turnaround_btn));
	}
}
