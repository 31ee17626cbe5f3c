package com.callenor.tweemee.controller.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.Store;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.IFragment;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.home.twee.VotingFragmentT;
import com.callenor.tweemee.service.models.Card;
import com.callenor.tweemee.service.models.MeeTaskPrise;
import com.callenor.tweemee.service.models.base.Stuffs;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.nice.CardPagerAdapter;
import com.callenor.tweemee.widget.nice.RhythmLayout;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * J38–J47: the PK tab's cards (RollCallFragment) and a task's detail (PKDetailActivity), against
 * the seed's tasks PK101 running, PK105 counting the votes, PK102 upcoming, PK103 finished (and
 * PK104, older history).
 */
@RunWith(TMTestRunner.class)
public class PkJobTest extends JobTest {

	private MainActivity main;

	@Test
	public void j38CardsFollowTheTasksWithStripAndColour() {
		pkTab("T1001");
		assertEquals("Advertise,Advertise,Pking,PkCP,Trailer,PkedFB,History", kinds());
		Class<?>[] kinds = { AdvertiseFragment.class, AdvertiseFragment.class, PkingFragment.class, PkCPFragment.class,
				TrailerFragment.class, PkedFBFragment.class, HistoryFragment.class };
		String[] colours = { null, null, "#ffdde1", "#c8ecf8", "#c8ecf8", "#fffaea", null };
		RhythmLayout strip = (RhythmLayout) main.findViewById(R.id.box_rhythm);
		ViewGroup tiles = (ViewGroup) strip.getChildAt(0);
		assertEquals(7, tiles.getChildCount());
		for (int i = 0; i < kinds.length; i++) {
			assertSame(kinds[i], page(i).getClass());
			pass(450);
			for (int t = 0; t < 7; t++) {
				assertEquals("tile " + t + " on page " + i, t == i, tiles.getChildAt(t).getTranslationY() == 0);
			}
			if (colours[i] != null) {
				assertEquals(Color.parseColor(colours[i]), ((ColorDrawable) main.findViewById(R.id.main_view).getBackground()).getColor());
			}
		}
	}

	@Test
	public void j38CardsMadeAgainWhenThePhoneTurns() {
		pkTab("T1001");
		// live first: the ads and the running card; then the running, counting and upcoming cards
		for (int at : new int[] { 1, 3 }) {
			page(at);
			main.recreate(); // the phone turned: the system makes Main and its live cards again
			settle();
			main = (MainActivity) current();
			openPkTab();
		}
		assertEquals("Advertise,Advertise,Pking,PkCP,Trailer,PkedFB,History", kinds());
		assertTrue(texts(page(2).getView()).contains("投票中|春季人气蜜决|"));
	}

	@Test
	public void j39RunningCardShowsCandidatesRewardsAndCountdown() {
		pkTab("T1001");
		Fragment card = page(2);
		String seen = texts(card.getView());
		assertTrue(seen, seen.contains("投票中|春季人气蜜决|"));
		assertTrue(seen, seen.contains("|前 2 名将胜出|3人参选|距结束|1|天|23|时|59|分|每票消耗蜜滴:|2|001号|林小鹿|002号|苏晴|003号|小蜂|"));
		assertEquals(1, ((ViewGroup) card.getView().findViewById(R.id.ll_add_rewards_left)).getChildCount());
		assertEquals(1, ((ViewGroup) card.getView().findViewById(R.id.ll_add_rewards_right)).getChildCount());
		click(card.getView().findViewById(R.id.rl_fragment_pking_bg));
		detail("春季人气蜜决");
	}

	@Test
	public void j39TaskWithoutRewardPanelsOpensItsDetail() {
		logIn("T1001");
		Store.PkTask running = server.store().pkTasks.get("PK101"); // a task without reward panels
		ReflectionHelpers.setField(running, "victorMee", null);
		ReflectionHelpers.setField(running, "playerMee", null);
		openPkTab();
		click(page(2).getView().findViewById(R.id.rl_fragment_pking_bg));
		detail("春季人气蜜决");
	}

	@Test
	public void j40FinishedCardShowsTheWinners() {
		pkTab("T1001");
		Fragment card = page(5);
		String seen = texts(card.getView());
		assertTrue(seen, seen.startsWith("冬季颜值蜜决|002号|小蜂|001号|林小鹿|003号|苏晴|"));
		assertEquals(View.VISIBLE, card.getView().findViewById(R.id.iv_pked_huangguan_1).getVisibility());
		assertEquals(View.VISIBLE, card.getView().findViewById(R.id.iv_pked_huangguan_2).getVisibility());
		assertTrue(card.getView().findViewById(R.id.iv_pked_huangguan_3).getVisibility() != View.VISIBLE);
		click(card.getView().findViewById(R.id.rl_fragment_pked_bg));
		detail("冬季颜值蜜决");
	}

	@Test
	public void j41CountdownCardsReloadTheListAtZero() {
		logIn("T1001");
		long now = System.currentTimeMillis();
		server.store().pkTasks.get("PK105").open = now + 6000;
		server.store().pkTasks.get("PK102").start = now + 12000;
		openPkTab();
		String counting = texts(page(3).getView());
		assertTrue(counting, counting.startsWith("秋日舞蹈蜜决|<p>投票已结束，正在唱票</p>"));
		String seen = texts(page(4).getView());
		assertTrue(seen, seen.contains("即将开始|夏日才艺蜜决|"));
		assertTrue(seen, seen.contains("|距开始|00|时|00|分|"));
		assertTrue(seen, seen.contains("|参选条件|标签|在1以上|"));
		// when PK105's result opens its card asks for the list again: now it shows the winners
		waitFor(() -> kinds().equals("Advertise,Advertise,Pking,Trailer,PkedFB,PkedFB,History"));
		settle(); // the counting card asked each second: a late answer would turn the pager back to PK105
		// and so does PK102's card when it starts
		assertTrue(page(3) instanceof TrailerFragment);
		waitFor(() -> kinds().equals("Advertise,Advertise,Pking,Pking,PkedFB,PkedFB,History"));
		assertTrue(texts(page(3).getView()).contains("投票中|夏日才艺蜜决|"));
	}

	@Test
	public void j42HistoryCardAndPagedHistory() {
		// 20 more finished tasks between PK103 and PK104: the history runs over two pages
		long pk104 = server.store().pkTasks.get("PK104").open;
		for (int i = 0; i < 20; i++) {
			pkTaskLike("PK104", "PK2" + i, "往期蜜决" + i, pk104 + (i + 1) * 60000L);
		}
		pkTab("T1001");
		Fragment card = page(6);
		String seen = texts(card.getView());
		assertTrue(seen, seen.startsWith("往期蜜决|冬季颜值蜜决|"));
		assertTrue(seen, seen.contains("|小蜂|在这场蜜决中,以5票获得胜利|往期蜜决19|"));
		assertEquals(4, ((ListView) card.getView().findViewById(R.id.lv_history_fragment)).getCount());
		click(card.getView().findViewById(R.id.btn_bottom_queryall));
		PkHistoryActivity history = waitFor(PkHistoryActivity.class);
		settle();
		PullToRefreshListView ptr = (PullToRefreshListView) history.findViewById(R.id.pull_refresh_list);
		ListView list = ptr.getRefreshableView();
		assertEquals(20, list.getAdapter().getCount());
		pullUp(ptr);
		assertEquals(22, list.getAdapter().getCount());
		pullUp(ptr);
		assertEquals("没有更多数据了", tip());
		assertEquals(22, list.getAdapter().getCount());
		clickItem(list, 21);
		detail("新年蜜决");
	}

	@Test
	public void j43AdCardShowsTheAdPicture() {
		pkTab("M1001");
		Fragment card = page(0);
		ImageView picture = (ImageView) card.getView().findViewById(R.id.iv_show_advertise);
		waitFor(() -> picture.getDrawable() != null);
		click(picture);
		assertSame(main, current());
		// role M is not offered the apply ad
		assertEquals(6, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void j44DetailFromASidAndTheFinalRanking() throws ReflectiveOperationException {
		// the TOP tab's first banner opens PK101 by its sid (the ad is the stand-in's own Gson object)
		Object ad = ((List<?>) server.store().ads.get("AD-101")).get(0);
		Method set = ad.getClass().getMethod("addProperty", String.class, String.class);
		set.invoke(ad, "args", "PK101");
		set.invoke(ad.getClass().getMethod("getAsJsonObject", String.class).invoke(ad, "openWith"), "action", "3");
		logIn("T1002");
		click(tab(R.id.tab3));
		settle();
		click(((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0));
		PKDetailActivity detail = detail("春季人气蜜决");
		// T1002 voted for 林小鹿: the live tally
		String seen = screen(detail);
		assertTrue(seen, seen.contains("|春季人气蜜决|"));
		assertTrue(seen, seen.contains("|就是要Ta胜出|001号|林小鹿|加票|唱票时间|"));
		assertTrue(seen, seen.contains("|TOP 1|3 票|下次唱票: "));
		PullToRefreshListView ptr = (PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list);
		assertEquals("TOP1|001号|林小鹿|3 票|TOP2|002号|苏晴|3 票|3|003号|小蜂|0 票", rows(ptr));
		pullUp(ptr);
		assertEquals("没有更多数据了", tip());
		back();
		// PK103, finished: T1002's candidate 苏晴 came third of two winners
		openPkTab();
		click(page(5).getView().findViewById(R.id.rl_fragment_pked_bg));
		detail = detail("冬季颜值蜜决");
		seen = screen(detail);
		assertTrue(seen, seen.contains("|就是要Ta胜出|003号|苏晴|"));
		assertTrue(seen, seen.contains("|3|2 票|"));
		assertEquals("TOP1|002号|小蜂|5 票|TOP2|001号|林小鹿|4 票|3|003号|苏晴|2 票",
				rows((PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_no).getVisibility());
	}

	@Test
	public void j45FirstVoteThenAddVotes() {
		Store.User me = user("T1001");
		me.meeAt = System.currentTimeMillis(); // the next mee in 300 s
		pkTab("T1001");
		click(page(2).getView().findViewById(R.id.rl_fragment_pking_bg));
		PKDetailActivity detail = detail("春季人气蜜决");
		assertTrue(screen(detail).contains("|我关注的参选者|001号|林小鹿|投票|002号|苏晴|投票|"));
		pass(3000);
		// the first vote, on 林小鹿 of the favourites: the mee counts fetched again, the countdown with them
		click(((ViewGroup) ((ViewGroup) detail.findViewById(R.id.ll_my_follow)).getChildAt(0)).getChildAt(1));
		settle();
		pass(1100);
		String[] left = MeeManager.showTimeStr.split(":");
		assertEquals(300 - (System.currentTimeMillis() - me.meeAt) / 1000, Integer.parseInt(left[0]) * 60 + Integer.parseInt(left[1]), 2);
		assertEquals(" 2|投 1 票要消耗2滴蜜哦，确定吗？|以后不再提醒|取消|确定", texts(dialog().getWindow().getDecorView()));
		click(dialog().findViewById(R.id.btn_dialog_positive));
		settle();
		assertEquals(118, user("T1001").mee);
		assertEquals(4, votes("PK101", "M1001"));
		// add votes: + twice, 3 votes for 6 mee
		click(detail.findViewById(R.id.rl_middle_right_cp));
		settle();
		CenterCustomDialog add = (CenterCustomDialog) dialog();
		click(add.findViewById(R.id.iv_jiahao));
		click(add.findViewById(R.id.iv_jiahao));
		assertEquals("3|全部投出|投|3| 票，消耗 |6| 滴蜜|6|取消|确定", texts(add.getWindow().getDecorView()));
		click(add.findViewById(R.id.btn_dialog_rewards_positive));
		settle();
		assertEquals(112, user("T1001").mee);
		assertEquals(7, votes("PK101", "M1001"));
		pass(1100);
		String seen = screen(detail);
		assertTrue(seen, seen.startsWith("蜜决详情|112|"));
		assertTrue(seen, seen.contains("|就是要Ta胜出|001号|林小鹿|加票|唱票时间|"));
		assertTrue(seen, seen.contains("|TOP 1|7 票|"));
	}

	@Test
	public void j45VotesAreRefusedWhenMeeIsShortOrBelowOne() {
		pkTab("T1002");
		click(page(2).getView().findViewById(R.id.rl_fragment_pking_bg));
		PKDetailActivity detail = detail("春季人气蜜决");
		click(detail.findViewById(R.id.rl_middle_right_cp));
		settle();
		CenterCustomDialog add = (CenterCustomDialog) dialog();
		click(add.findViewById(R.id.iv_jianhao));
		assertEquals("至少需要投1票哦", toast());
		click(add.findViewById(R.id.cb_all_in));
		click(add.findViewById(R.id.iv_jiahao));
		assertEquals("您现在的蜜滴数至多只能投75票哦", toast());
		click(add.findViewById(R.id.btn_dialog_rewards_cancel));
		user("T1002").mee = 1;
		click(detail.findViewById(R.id.rl_middle_right_cp));
		settle();
		assertEquals("蜜滴数不足了哟", toast());
		assertEquals(null, dialog());
		assertEquals(3, votes("PK101", "M1001"));
		assertEquals(1, user("T1002").mee);
	}

	@Test
	public void j45FreeVotesAreAdded() {
		server.store().pkTasks.get("PK101").meeCost = "0"; // a vote costs no mee
		pkTab("T1002");
		click(page(2).getView().findViewById(R.id.rl_fragment_pking_bg));
		PKDetailActivity detail = detail("春季人气蜜决");
		int mee = user("T1002").mee;
		click(detail.findViewById(R.id.rl_middle_right_cp));
		settle();
		CenterCustomDialog add = (CenterCustomDialog) dialog();
		click(add.findViewById(R.id.iv_jiahao));
		click(add.findViewById(R.id.btn_dialog_rewards_positive));
		settle();
		assertEquals(5, votes("PK101", "M1001"));
		assertEquals(mee, user("T1002").mee);
	}

	@Test
	public void j46ShareATask() {
		pkTab("T1001");
		click(page(2).getView().findViewById(R.id.rl_fragment_pking_bg));
		PKDetailActivity detail = detail("春季人气蜜决");
		click(detail.findViewById(R.id.iv_share));
		click(dialog().findViewById(R.id.iv_share_wx));
		assertEquals("分享成功", toast());
		assertEquals(null, dialog());
	}

	@Test
	public void j47VotersOfACandidate() {
		pkTab("T1001");
		click(page(5).getView().findViewById(R.id.rl_fragment_pked_bg));
		PKDetailActivity detail = detail("冬季颜值蜜决");
		ListView ranking = ((PullToRefreshListView) detail.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		clickItem(ranking, ranking.getHeaderViewsCount() + 1);
		MyVoterActivity voters = waitFor(MyVoterActivity.class);
		settle();
		String seen = screen(voters);
		assertTrue(seen, seen.contains("|001号|林小鹿|排名|2|4 票|为Ta投票最多的人|001|小雨|4 票|"));
		PullToRefreshListView ptr = (PullToRefreshListView) voters.findViewById(R.id.pull_refresh_list);
		pullUp(ptr);
		assertEquals("没有更多数据了", tip());
		clickItem(ptr.getRefreshableView(), ptr.getRefreshableView().getHeaderViewsCount());
		HomePageActivity_Twee home = waitFor(HomePageActivity_Twee.class);
		settle();
		assertTrue(screen(home).contains("小雨"));
	}

	/** My votes (VotingFragmentT): a PK I voted in that ends while the list shows leaves it, and the row left shows its own PK. */
	@Test
	public void j45AnEndedPkLeavesMyVotes() {
		logIn("T1002");
		// T1002 voted here as in PK101; its voting ends in 3 s
		pkTaskLike("PK101", "PK201", "限时蜜决", System.currentTimeMillis() + 3000);
		ActivityController<MyVoteActivity> host = Robolectric.buildActivity(MyVoteActivity.class).setup();
		ListView list = ((PullToRefreshListView) host.get().findViewById(R.id.pltr_my_voting)).getRefreshableView();
		waitFor(() -> rows(list) == 2);
		waitFor(() -> rows(list) == 1);
		pass(100); // frames: the list lays out its rows again
		String seen = texts(list);
		assertTrue(seen, seen.contains("春季人气蜜决|") && !seen.contains("限时蜜决"));
		host.pause().stop().destroy(); // its fragment's clock stops
	}

	/** Screens that nothing in this version starts open when started: a card, the older detail, the ranking, my votes. */
	@Test
	public void unreachedPkScreensOpen() {
		logIn("T1002");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userPkTaskSid", "PK103");
		params.put("pageTitle", "排行榜");
		Route.route().nextController(main, RollCallResultFailedActivity.class.getName(), Route.WITHOUT_RESULTCODE, params);
		RollCallResultFailedActivity ranking = waitFor(RollCallResultFailedActivity.class);
		settle();
		String seen = screen(ranking);
		assertTrue(seen, seen.startsWith("排行榜|") && seen.contains("|很遗憾，这一场蜜决没有获胜|排名|选手|得票|"));
		back();

		ActivityController<MyVoteActivity> host = Robolectric.buildActivity(MyVoteActivity.class).setup();
		MyVoteActivity votes = host.get();
		waitFor(() -> texts(votes.getWindow().getDecorView()).contains("春季人气蜜决"));
		ListView list = ((PullToRefreshListView) votes.findViewById(R.id.pltr_my_voting)).getRefreshableView();
		clickItem(list, list.getHeaderViewsCount());
		waitFor(DetailRollCallActivity.class);
		back();
		host.pause().stop().destroy(); // its fragment's clock stops

		Card card = new Card(); // what a caller would hand it: the running task PK101
		card.sid = "PK101";
		card.name = "春季人气蜜决";
		card.leftTime = "3600";
		card.victorMeeTask = new MeeTaskPrise();
		card.victorMeeTask.stuffs = new ArrayList<Stuffs>();
		card.voterMeeTask = card.victorMeeTask;
		CardFragment cardPage = CardFragment.getInstance(card);
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cardPage).commit();
		waitFor(() -> cardPage.getView() != null);
		assertTrue(texts(cardPage.getView()), texts(cardPage.getView()).contains("春季人气蜜决|"));
		click(cardPage.getView().findViewById(R.id.rl_exist_for_click));
		DetailRollCallActivity detail = waitFor(DetailRollCallActivity.class);
		assertEquals("春季人气蜜决", ((TextView) detail.findViewById(R.id.common_activity_title_middle_tv)).getText().toString());
	}

	/** A host for VotingFragmentT, whose view model (MyVoteViewModel, by name) no screen of this version has. */
	public static class MyVoteActivity extends TMBaseFragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout frame = new FrameLayout(this);
			frame.setId(R.id.fragment_content);
			setContentView(frame);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, new VotingFragmentT()).commit();
		}

		@Override
		public void refreshData(TaskToken token) {
			super.refreshData(token);
			((IFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content)).refreshData(token);
		}
	}

	// ---- steps

	/** Waits for PKDetailActivity to show the task of that name, with its answers in. */
	private PKDetailActivity detail(String name) {
		PKDetailActivity detail = waitFor(PKDetailActivity.class);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("|" + name + "|"));
		settle();
		return detail;
	}

	/** The texts a screen shows, once drawn. */
	private String screen(android.app.Activity activity) {
		pass(50);
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of a list's rows (headers left out), whether scrolled into view or not. */
	private String rows(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		StringBuilder b = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			b.append(b.length() > 0 ? "|" : "").append(texts(list.getAdapter().getView(i, null, list)));
		}
		return b.toString();
	}

	/** A button of Main's tab bar (the TOP tab has buttons of the same ids). */
	private View tab(int id) {
		ViewGroup root = (ViewGroup) main.findViewById(R.id.fragment_content).getParent();
		return root.getChildAt(root.getChildCount() - 1).findViewById(id);
	}

	/** Logs in and opens the PK tab. */
	private void pkTab(String sid) {
		logIn(sid);
		openPkTab();
	}

	/** Opens the PK tab: its cards come in. */
	private void openPkTab() {
		click(tab(R.id.tab1));
		waitFor(() -> main.findViewById(R.id.pager) != null && kinds().endsWith(",History"));
		settle();
	}

	@Override
	protected MainActivity logIn(String phone, String password) {
		return main = super.logIn(phone, password);
	}

	/** Swipes the PK tab's pager to card i and returns that card. */
	private Fragment page(int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(i);
		settle();
		pass(50); // a frame: the pager lays out its pages
		return (Fragment) pager.getAdapter().instantiateItem(pager, i);
	}

	/** The kinds of the PK tab's cards as its pager holds them, e.g. "Advertise,Pking,History". */
	private String kinds() {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		StringBuilder b = new StringBuilder();
		for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
			Fragment card = ((CardPagerAdapter) pager.getAdapter()).getItem(i);
			b.append(i > 0 ? "," : "").append(card.getClass().getSimpleName().replace("Fragment", ""));
		}
		return b.toString();
	}

	/** Pulls the list up from its end, then lets its tip show. */
	@Override
	protected void pullUp(PullToRefreshListView ptr) {
		super.pullUp(ptr);
		pass(300);
	}

	/** The votes the server counts for a candidate of a task. */
	private int votes(String task, String votee) {
		return server.store().pkTasks.get(task).votes.stream().filter(v -> v.votee.equals(votee)).mapToInt(v -> v.count).sum();
	}
}
