package com.callenor.tweemee.controller.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.callenor.tweemee.controller.pk.PKDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** J93 the one-time coach marks: each shows once, then its flag keeps it away (from a fresh install, past the first-run guide). */
@RunWith(TMTestRunner.class)
public class GuideJobTest extends JobTest {

	private final List<Class<?>> opened = new ArrayList<Class<?>>();
	/** the activity that was on top before the current one */
	private Activity below;

	@Override
	protected void topChanged(Activity from, Activity to) {
		below = from;
		if (to != null) {
			opened.add(to.getClass());
		}
	}

	@Test
	public void j93FanHomeAndTurnaroundGuidesShowOnce() {
		TMUserCenter.getInstance().setIsFirstOpenInVersion(false);
		launch();
		submitLogin(waitFor(LoginActivity.class), user("T1003").mobilePhone, PASSWORD);
		GuideTweeHomeActivity home = waitFor(GuideTweeHomeActivity.class);
		MainActivity main = (MainActivity) below;
		for (int i = 0; i < 3; i++) {
			View root = home.findViewById(R.id.rootview);
			waitFor(root::isClickable);
			click(root);
		}
		assertSame(main, waitFor(MainActivity.class));
		// T1003 (approved as a Mee) has the turnaround curtain around Main, with its guide: put up at
		// Main's first start, or at its restart when the apply state came only after the first
		waitFor(() -> main.findViewById(R.id.guide) != null && main.findViewById(R.id.guide).getVisibility() == View.VISIBLE);
		settle();
		declineUpgrade();

		back();
		back();
		opened.clear();
		launch(); // logged in: straight to Main, no guide any more
		MainActivity again = waitFor(MainActivity.class);
		settle();
		declineUpgrade();
		assertFalse(opened.contains(GuideTweeHomeActivity.class));
		assertFalse(again.findViewById(R.id.guide).isShown());
		assertTrue(TMUserCenter.getInstance().havaShowTurnaroundGuide());
	}

	@Test
	public void j93IdolSquareRollCallAndPkDetailGuidesShowOnce() {
		TMUserCenter.getInstance().setIsFirstOpenInVersion(false);
		launch();
		submitLogin(waitFor(LoginActivity.class), user("M1001").mobilePhone, PASSWORD);
		MainActivity main = waitFor(MainActivity.class);
		settle();
		declineUpgrade();
		View square = main.findViewById(R.id.tab2), pk = main.findViewById(R.id.tab1);

		click(square);
		tapThrough(waitFor(GuideMijiActivity.class));
		assertSame(main, current());

		click(pk);
		settle();
		ViewPager cards = (ViewPager) main.findViewById(R.id.pager);
		int running = 0; // swiping to a running PK's card
		while (!(current() instanceof GuideRollCallActivity) && running + 1 < cards.getAdapter().getCount()) {
			cards.setCurrentItem(++running);
			idle();
		}
		tapThrough(waitFor(GuideRollCallActivity.class));
		click(main.findViewById(R.id.rl_fragment_pking_bg)); // its card opens the PK's details
		tapThrough(waitFor(GuideDetailRollCallActivity.class));
		waitFor(PKDetailActivity.class);
		back();
		waitFor(MainActivity.class);

		opened.clear();
		click(square);
		click(pk);
		settle();
		cards = (ViewPager) main.findViewById(R.id.pager);
		cards.setCurrentItem(running);
		idle();
		click(main.findViewById(R.id.rl_fragment_pking_bg));
		waitFor(PKDetailActivity.class);
		assertEquals(List.of(PKDetailActivity.class), opened);
	}

	/** Taps a coach mark's tips through until it closes. */
	private void tapThrough(Activity guide) {
		while (!guide.isFinishing()) {
			click(guide.findViewById(R.id.rootview));
		}
		idle();
	}
}
