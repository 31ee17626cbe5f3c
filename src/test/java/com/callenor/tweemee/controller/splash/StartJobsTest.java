/*
 * Robolectric job tests launch the app from cold and check where it routes. It shows the guide on
 * the first open in a version and the login screen for a returning user without a working token.
 * It opens the main screen when a stored token still works. Helpers run before launch set up the
 * stored state, and the server's store is edited first where a test needs an unknown token or
 * changed user data. The guide tests also step the pager and recreate the activity to check the
 * enter button and the restored pages.
 */
package com.callenor.tweemee.controller.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.dravotix.android.spruce.service.ServiceMediator;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J1 cold start and routing, J2 auto-login with the stored token, J3 the first-run guide. */
@RunWith(TMTestRunner.class)
public class StartJobsTest extends JobTest {

	@Test
	public void firstOpenInThisVersionShowsTheGuide() {
		launch();
		GuideActivity guide = waitFor(GuideActivity.class);
		// The guide pager holds five pages, and the enter button is hidden on the first.
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.viewpager_apply_transfer)).getAdapter().getCount());
		assertFalse(guide.findViewById(R.id.btn_guide).isShown());
	}

	@Test
	public void withoutStoredTokenLoginOpens() {
		returningUser();
		launch();
		LoginActivity login = waitFor(LoginActivity.class);
		assertEquals("推蜜", text(login, R.id.hiv_login_nickname));
		assertEquals("", text(login, R.id.login_account));
		// No user is held by TMUserCenter before login.
		assertNull(TMUserCenter.getInstance().getUser());
	}

	@Test
	public void storedTokenLogsInByItself() {
		storedLogin("T1001");
		user("T1001").nickName = "小蜂蜂";
		// Changing the server's nickname and clearing its device token show that auto-login loads
		// fresh data and sends the device id.
		user("T1001").deviceToken = null;
		returningUser();
		launch();
		MainActivity main = waitFor(MainActivity.class);
		settle();
		assertTrue(texts(main.getWindow().getDecorView()).startsWith("小蜂蜂|"));
		assertEquals("小蜂蜂", TMUserCenter.getInstance().getUser().nickName);
		assertEquals(ServiceMediator.httpHeader.deviceId, user("T1001").deviceToken);
	}

	@Test
	public void tokenTheServerNoLongerKnowsGoesToLogin() {
		UserInfo stored = storedLogin("M1001");
		// Removing the token from the server's store makes the stored login fail; the login screen
		// still greets the stored user and fills in their phone.
		server.store().tokens.remove(stored.token);
		returningUser();
		launch();
		LoginActivity login = waitFor(LoginActivity.class);
		assertEquals("林小鹿", text(login, R.id.hiv_login_nickname));
		assertEquals("欢迎回来!", text(login, R.id.tv_welcome_back));
		assertEquals("13800000001", text(login, R.id.login_account));
	}

	@Test
	public void guideEnterButtonOnlyOnTheLastPageThenLogin() {
		launch();
		GuideActivity guide = waitFor(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_apply_transfer);
		View enter = guide.findViewById(R.id.btn_guide);
		// Pages 1 to 3 keep the button hidden; only page 4, the fifth and last, shows it.
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
			idle();
			assertFalse(enter.isShown());
		}
		pager.setCurrentItem(4);
		idle();
		click(enter);
		waitFor(LoginActivity.class);
		// Entering clears the first-open flag, so the second launch goes straight to login.
		assertFalse(TMUserCenter.getInstance().getIsFirstOpenInVersion());
		launch();
		waitFor(LoginActivity.class);
	}

	@Test
	public void guideTurnedShowsItsPageAgain() {
		launch();
		GuideActivity guide = waitFor(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.viewpager_apply_transfer)).setCurrentItem(1);
		idle();
		guide.recreate(); // the phone turned: the system makes the guide and its live pages again
		idle();
		// recreate replaces the activity, so the new instance is taken from current().
		guide = (GuideActivity) current();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_apply_transfer);
		assertEquals(1, pager.getCurrentItem());
		// The page-1 fragment the adapter gives back must still show its text image after
		// recreation.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
		assertNotNull(((ImageView) page.findViewById(R.id.iv_text)).getDrawable());
	}

	/**
	 * Reads the text of a TextView by id; another view type makes the cast throw.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
