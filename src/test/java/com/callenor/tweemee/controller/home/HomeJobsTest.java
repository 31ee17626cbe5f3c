/*
 * Each test logs in as a seeded fan (sid starting with T) or idol (M), then drives the home tab
 * and the screens its buttons open, checking both what the screens show and what changed in the
 * server store. The test state moves through the JobTest helpers in a fixed order: click or
 * clickItem starts an action, waitFor blocks until the expected activity is on top, and settle
 * lets the loads finish before anything is read. The store is read directly to check server-side
 * effects such as unread counts, reports, claimed rewards and mee balances. Some tests add users
 * or follows to the store before logging in, so the first load already sees them.
 */
package com.callenor.tweemee.controller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.Store;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.mee.MyPkActivity;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.home.twee.IntroduceBecomeMeeActivity;
import com.callenor.tweemee.controller.home.twee.MyRewardsActivity;
import com.callenor.tweemee.controller.setting.SettingActivity;
import com.callenor.tweemee.controller.setting.UserDataActivity;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J52/J53 the fan's and the idol's home tab, J54 comments to me, J55 rewards, J56 idols I follow and an idol's fans. */
@RunWith(TMTestRunner.class)
public class HomeJobsTest extends JobTest {

	/**
	 * Reads a TextView's text, or "" when the view is hidden. Badge counters that the screen hides
	 * therefore compare equal to "". The cast fails if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	/** Taps a home button: the screen opens, then Back returns to the home tab. */
	private void opens(MainActivity main, int button, Class<? extends Activity> screen) {
		click(main.findViewById(button));
		waitFor(screen);
		// Settling before Back lets the opened screen finish loading, so its requests do not land
		// after the home tab is back.
		settle();
		back();
		waitFor(MainActivity.class);
		// Settling again means the next click hits a home tab that has finished refreshing, for
		// example a badge that has just cleared.
		settle();
	}

	/** The user logs in and opens "btn_twees" on the home tab: their idols (T) or their fans (M). */
	private MyTweeActivity twees(String sid) {
		// logIn returns MainActivity on its home tab, so btn_twees can be found on it directly.
		click(logIn(sid).findViewById(R.id.btn_twees));
		MyTweeActivity twees = waitFor(MyTweeActivity.class);
		settle();
		return twees;
	}

	@Test
	public void j52FanHome() {
		MainActivity main = logIn("T1001");
		// The chosen tab is told apart only by its text colour, so tab1 and tab4 must differ.
		assertNotEquals(((TextView) main.findViewById(R.id.tab1)).getCurrentTextColor(),
				((TextView) main.findViewById(R.id.tab4)).getCurrentTextColor()); // the home tab shows it is chosen
		assertEquals("小蜂", text(main, R.id.nick_name));
		assertEquals("13", text(main, R.id.text_strength_value));
		assertEquals("1", text(main, R.id.text_count_comment_not_read));
		assertEquals("3", text(main, R.id.text_count_preward_not_read));
		assertEquals("1", text(main, R.id.text_count_pk_not_read));
		opens(main, R.id.user_icon, UserDataActivity.class);
		opens(main, R.id.text_strength_value, TagsWallActivity.class);
		opens(main, R.id.btn_comment, MyCommentsActivity.class);
		// Visiting the comments screen clears this badge, so text() now finds it hidden and
		// returns "".
		assertEquals("", text(main, R.id.text_count_comment_not_read));
		opens(main, R.id.btn_pk, MyPkActivity.class);
		opens(main, R.id.btn_rewards, MyRewardsActivity.class);
		opens(main, R.id.btn_home_page, HomePageActivity_Twee.class);
		opens(main, R.id.btn_twees, MyTweeActivity.class);
		opens(main, R.id.btn_setting, SettingActivity.class);
		opens(main, R.id.btn_transfer_mee, IntroduceBecomeMeeActivity.class);
	}

	@Test
	public void j53IdolHome() {
		MainActivity main = logIn("M1001");
		assertEquals("林小鹿", text(main, R.id.nick_name));
		assertEquals("1", text(main, R.id.text_count_comment_not_read));
		assertEquals("1", text(main, R.id.text_count_preward_not_read));
		assertEquals("", text(main, R.id.text_count_pk_not_read));
		assertEquals("10", text(main, R.id.text_strength_value));
		opens(main, R.id.user_icon, UserDataActivity.class);
		opens(main, R.id.text_strength_value, TagsWallActivity.class);
		// On the idol's home, both the strength value and btn_tags lead to the same tag wall.
		opens(main, R.id.btn_tags, TagsWallActivity.class);
		opens(main, R.id.btn_comment, MyCommentsActivity.class);
		opens(main, R.id.btn_pk, MyPkActivity.class);
		opens(main, R.id.btn_rewards, MyRewardsActivity.class);
		opens(main, R.id.btn_home_page, HomePageActivity_Mee.class);
		opens(main, R.id.btn_setting, SettingActivity.class);
	}

	@Test
	public void j54RepliesToMeAndReportOne() {
		MainActivity main = logIn("T1001");
		click(main.findViewById(R.id.btn_comment));
		MyCommentsActivity comments = waitFor(MyCommentsActivity.class);
		settle();
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.list_comments)).getRefreshableView();
		assertTrue(texts(list).startsWith("林小鹿|回复\u00a0小蜂:\u00a0谢谢～|"));
		// Opening the list alone sets the server's unread count to 0.
		assertEquals(0, user("T1001").countCommentsNotRead);
		// Header rows come before the data, so the header count is the position of the first
		// comment.
		clickItem(list, list.getHeaderViewsCount());
		click(dialog().findViewById(R.id.btn_negative));
		settle();
		assertEquals("举报成功", tip());
		assertEquals("CM102", server.store().reports.get(0).commentSid);
	}

	@Test
	public void j54TheContentIsGone() {
		// Only the content is removed; the comment CM102 on it stays, so tapping the comment still
		// offers both actions.
		server.store().contents.remove("N101");
		MainActivity main = logIn("T1001");
		click(main.findViewById(R.id.btn_comment));
		MyCommentsActivity comments = waitFor(MyCommentsActivity.class);
		settle();
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.list_comments)).getRefreshableView();
		clickItem(list, list.getHeaderViewsCount());
		click(dialog().findViewById(R.id.btn_positive2));
		assertEquals("此内容不存在", tip());
		assertEquals(comments, current());
		clickItem(list, list.getHeaderViewsCount()); // the comment itself can still be reported
		click(dialog().findViewById(R.id.btn_negative));
		settle();
		assertEquals("举报成功", tip());
		assertEquals("CM102", server.store().reports.get(0).commentSid);
	}

	@Test
	public void j55ClaimAReward() {
		MainActivity main = logIn("T1001");
		click(main.findViewById(R.id.btn_rewards));
		MyRewardsActivity rewards = waitFor(MyRewardsActivity.class);
		settle();
		ListView list = ((PullToRefreshListView) rewards.findViewById(R.id.activity_my_rewards_listview)).getRefreshableView();
		// getChildAt counts only visible children, so the first data row's child index is its
		// adapter position (the header count) minus the first visible position.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertTrue(texts(rewards.getWindow().getDecorView()).startsWith("我的奖励|120|"));
		assertEquals("看好3位Mee|看好3位Mee即可领取|20|领取", texts(row));
		int before = user("T1001").mee;
		click(row.findViewById(R.id.btn_adapter_my_rewards_no_bar));
		click(dialog().findViewById(R.id.btn_dialog_rewards_positive));
		settle();
		assertEquals("领取成功", tip());
		assertEquals(before + 20, user("T1001").mee);
		// The client's MeeManager.meeNumber must follow the server balance, not only the store.
		assertEquals(before + 20, MeeManager.meeNumber);
		assertTrue(user("T1001").claimedRewards.contains("R1"));
		// waitFor polls until the shown total reaches 140, which is the earlier 120 plus the 20
		// just claimed.
		waitFor(() -> texts(rewards.getWindow().getDecorView()).startsWith("我的奖励|140|")); // the counter's next tick
		// The row is looked up again because the list was rebuilt after the claim.
		row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		// The claimed reward is replaced by the next one in its chain, showing progress 3 of 10.
		assertEquals("看好10位Mee|看好10位Mee即可领取|50|3|/|10", texts(row)); // the next of its chain
	}

	@Test
	public void j56IdolsIFollowPaged() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 21; i++) { // 21 more idols followed, older than the seed's
			Store.User idol = new Store.User();
			idol.sid = "M3" + i;
			idol.nickName = "新蜜丸" + i;
			idol.role = "M";
			server.store().users.put(idol.sid, idol);
			Store.Follow f = new Store.Follow();
			f.follower = "T1001";
			f.followee = idol.sid;
			// Minutes are turned into milliseconds as long values. With i = 0 the follow is 30000
			// minutes old and with i = 20 it is 30020, so 新蜜丸0 is the newest of the added idols
			// and 新蜜丸20 the oldest.
			f.at = now - 30000 * 60000L - i * 60000L;
			server.store().follows.add(f);
		}
		MyTweeActivity twees = twees("T1001");
		PullToRefreshListView ptr = (PullToRefreshListView) twees.findViewById(R.id.list_twees);
		ListView list = ptr.getRefreshableView();
		// The first page holds 20 rows. The 3 seeded follows plus 21 added make 24, so one pull-up
		// loads the last 4.
		assertEquals(20, rows(list));
		pullUp(ptr);
		assertEquals(24, rows(list));
		// Newest first: the 3 seeded idols, then 新蜜丸0 to 新蜜丸20, so position 3 + 20 = 23 is 新蜜丸20.
		assertEquals("新蜜丸20", ((UserInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 23)).nickName);
		clickItem(list, list.getHeaderViewsCount());
		HomePageActivity_Mee page = waitFor(HomePageActivity_Mee.class);
		settle();
		assertTrue(texts(page.getWindow().getDecorView()).contains("苏晴"));
	}

	@Test
	public void j56MyFansAsAnIdol() {
		// M1002 is an idol, so the same button lists the idol's fans, under the heading checked
		// next.
		MyTweeActivity fans = twees("M1002");
		assertTrue(texts(fans.getWindow().getDecorView()).startsWith("我的推手|"));
		ListView list = ((PullToRefreshListView) fans.findViewById(R.id.list_twees)).getRefreshableView();
		assertEquals(3, rows(list));
		assertEquals("T1004", ((UserInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).sid); // the newest fan first
		clickItem(list, list.getHeaderViewsCount());
		HomePageActivity_Twee page = waitFor(HomePageActivity_Twee.class);
		settle();
		assertTrue(texts(page.getWindow().getDecorView()).contains("小雨"));
	}
}
