/*
 * Drives the TOP tab's four ranking pages, its ad banner and the user search against the seeded
 * backend. top() logs in and opens the tab, and page() taps the tab that matches a fragment class.
 * grid(), cells(), topics() and names() read the rendered adapter rows. opened() waits for the
 * screen a tap opened, checks its text and presses Back, so each tap-and-check returns to the TOP
 * tab. Grid positions count three blank cells for the banner before the ranked cells, and list
 * positions count the header views.
 */
package com.callenor.tweemee.controller.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.Store;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.AdWebViewActivity;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.discovery.FindPeopleActivity;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.squara.TopicActivity;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshBase;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J66-J69 the TOP tab's rankings (idols by the tags they got, fans by the tags they gave, newest
 * idols, topics by activity), J70 its ad banner, J71 the user search. Seed: strength M1002 20, M1001 10; given T1003 14,
 * T1001 13, T1004 2, T1002 1; topic activity TP1 12, TP2 8, TP3 2, TP4 1.
 */
@RunWith(TMTestRunner.class)
public class TopJobTest extends JobTest {

	@Test
	public void j66StrengthRankingOpensTheHomePage() {
		// Five hits of G203 give M1003 25 mee of tags. That lifts it from 0 to first, ahead of
		// M1002's 20.
		hit("T1002", "N105", "G203", 5, System.currentTimeMillis()); // 25 mee of tags on M1003's post
		GridView grid = grid(top("T1001"), StrengthRankingsFragment.class);
		assertEquals(Arrays.asList("1.陈一一| 25", "2.苏晴| 20", "3.林小鹿| 10", "4.蜜蜂小秘书| 0"), cells(grid));
		// Positions 0..2 are blank cells, so 3 + 1 is the second ranked cell, the one holding 20.
		clickItem(grid, 3 + 1); // after the banner's blank row
		opened(HomePageActivity_Mee.class, "苏晴");
	}

	@Test
	public void j67FansRankingOpensTheHomePage() {
		// T1004 goes from the seed's 2 given to 17, which moves it from last to first.
		hit("T1004", "N102", "G203", 3, System.currentTimeMillis()); // 小雨 gives 15 mee of tags
		GridView grid = grid(top("M1001"), FansRankingsFragment.class);
		assertEquals(Arrays.asList("1.小雨| 17", "2.糖糖| 14", "3.小蜂| 13", "4.阿甜| 1"), cells(grid));
		clickItem(grid, 3 + 1);
		opened(HomePageActivity_Twee.class, "糖糖");
	}

	@Test
	public void j68RookieRankingShowsTheNewest30ThenTheRookieTopic() {
		long now = System.currentTimeMillis();
		// 35 new idols are added, each i minutes old, so 新人1 is the newest. The ranking shows only
		// the newest 30.
		for (int i = 1; i <= 35; i++) {
			Store.User u = new Store.User();
			u.sid = "M2" + i;
			u.nickName = "新人" + i;
			u.role = "M";
			u.created = now - i * 60000L;
			server.store().users.put(u.sid, u);
		}
		GridView grid = grid(top("T1001"), RookieRankingsFragment.class);
		List<String> cells = cells(grid);
		assertEquals(30, cells.size());
		assertEquals("1.新人1| 0", cells.get(0));
		assertEquals("30.新人30| 0", cells.get(29));
		// The "查看更多" cell sits at position 3 + 30 + 1. Tapping it opens the rookie topic instead
		// of a home page.
		assertEquals("查看更多", texts(grid.getAdapter().getView(3 + 30 + 1, null, grid)));
		clickItem(grid, 3 + 30 + 1);
		opened(TopicActivity.class, "#新人报到#");
	}

	@Test
	public void j69HotTopicsByActivityPageByPage() {
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 25; i++) { // no posts yet: after the seed's, newest first
			Store.Topic t = new Store.Topic();
			t.sid = "HT" + i;
			t.name = "话题" + i;
			t.created = now - i * 60000L;
			server.store().topics.put(t.sid, t);
		}
		ListView list = page(top("T1001"), TopicRankingsFragment.class).getView()
				.<PullToRefreshBase<ListView>>findViewById(R.id.list_comments).getRefreshableView();
		List<String> expected = new ArrayList<String>(Arrays.asList("TP1", "TP2", "TP3", "TP4"));
		// The first page holds 20 topics: the four seed topics by activity, then HT1..HT16, newest
		// first.
		for (int i = 1; i <= 16; i++) {
			expected.add("HT" + i);
		}
		assertEquals(expected, topics(list));
		// Adapter position 0 is the banner's blank row, so position 1 is TP1's row: its name, its
		// tag groups and its participant count.
		assertEquals("#日常#|【颜值】 【才艺】 【性格】 |3参与", texts(list.getAdapter().getView(1, null, list)));
		pullUp(list);
		// Pulling up appends HT17..HT25, followed by the topic whose sid is "107".
		for (int i = 17; i <= 25; i++) {
			expected.add("HT" + i);
		}
		expected.add("107");
		assertEquals(expected, topics(list));
		// Header count + 2 is adapter position 2, TP2's row, because position 0 is the banner row.
		clickItem(list, list.getHeaderViewsCount() + 2);
		opened(TopicActivity.class, "#才艺秀#");
	}

	@Test
	public void j70BannerAdsOpenWhatTheyName() {
		TopFragment top = top("T1001");
		// Banner pages 0, 1 and 2 open an idol's home page, a topic and a web page.
		ad(top, 0, HomePageActivity_Mee.class, "林小鹿");
		ad(top, 1, TopicActivity.class, "#才艺秀#");
		AdWebViewActivity web = ad(top, 2, AdWebViewActivity.class, "春季活动");
		assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/files/event.html"));
	}

	@Test
	public void j71SearchUsersByNickname() {
		TopFragment top = top("T1002"); // follows M1001 only
		FindPeopleActivity find = search(top);
		// Before any search, the grid lists idols with their fan counts.
		assertEquals("苏晴|20|蜜蜂小秘书|0|陈一一|0", texts(find.findViewById(R.id.gridview_find_people))); // by fans
		TextView button = find.findViewById(R.id.tv_main_discovery_search);
		type(find.findViewById(R.id.cet_main_discovery_search), "无此人");
		click(button);
		settle();
		assertTrue(find.findViewById(R.id.show_no_result).isShown());
		// The padded query " 小 " is searched and stored in the history as "小", so surrounding
		// spaces are trimmed.
		type(find.findViewById(R.id.cet_main_discovery_search), " 小 ");
		assertEquals("搜索", button.getText().toString());
		click(button);
		settle();
		ListView results = find.<PullToRefreshBase<ListView>>findViewById(R.id.lv_find_people_result).getRefreshableView();
		assertEquals("林小鹿|蜜蜂小秘书|小蜂|小雨", names(results));
		// Header count + 2 is the third result, the Twee 小蜂, so the Twee home page opens.
		clickItem(results, results.getHeaderViewsCount() + 2);
		opened(HomePageActivity_Twee.class, "小蜂");
		back();

		find = search(top);
		ListView history = find.findViewById(R.id.lv_find_people);
		// The history lists the newest query first.
		assertEquals("小|无此人", texts(history));
		click(find.findViewById(R.id.iv_clear_history));
		assertEquals("你确定清空搜索历史吗？", texts(dialog().findViewById(R.id.tv_clear_huancun)));
		click(dialog().findViewById(R.id.btn_dialog_rewards_positive));
		assertEquals("", texts(history));
		// Confirming the dialog empties the shown list and also TMUserCenter's stored history.
		assertEquals(0, TMUserCenter.getInstance().getUserHistoryLists().size());
		type(find.findViewById(R.id.cet_main_discovery_search), " ");
		// With only a space typed, the button reads 取消, and tapping it closes the search and
		// returns to MainActivity.
		assertEquals("取消", ((TextView) find.findViewById(R.id.tv_main_discovery_search)).getText().toString());
		click(find.findViewById(R.id.tv_main_discovery_search));
		waitFor(MainActivity.class);
	}

	// ---- the screens

	private FindPeopleActivity search(TopFragment top) {
		click(top.getView().findViewById(R.id.btn_search));
		FindPeopleActivity find = waitFor(FindPeopleActivity.class);
		settle();
		return find;
	}

	/**
	 * Only rows that have a result-name view are read, so other rows are skipped. The names are
	 * joined with "|".
	 */
	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.tv_result_search_name) != null) {
				b.append(b.length() > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.tv_result_search_name)).getText());
			}
		}
		return b.toString();
	}

	/** Logs in and opens the TOP tab. */
	private TopFragment top(String sid) {
		MainActivity main = logIn(sid);
		click(main.findViewById(R.id.tab3));
		settle();
		// The TOP tab's fragment is looked up by its tag "Top蜜".
		return (TopFragment) main.getSupportFragmentManager().findFragmentByTag("Top蜜");
	}

	/** Taps the ranking's tab and returns its page. */
	private Fragment page(TopFragment top, Class<?> page) {
		// A class's index in this list selects tab1..tab4. A class not in the list gives -1, which
		// makes the array lookup throw.
		int i = Arrays.asList(StrengthRankingsFragment.class, FansRankingsFragment.class, RookieRankingsFragment.class,
				TopicRankingsFragment.class).indexOf(page);
		click(top.getView().findViewById(new int[] { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4 }[i]));
		settle();
		return top.findFragment(page);
	}

	private GridView grid(TopFragment top, Class<?> page) {
		return ((PullToRefreshGridView) page(top, page).getView().findViewById(R.id.gridView)).getRefreshableView();
	}

	/** What each ranked user's cell shows, in order. */
	private static List<String> cells(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A ranked cell has view type 0 and a non-null item. Blank filler cells fail this test
			// and are left out.
			if (grid.getAdapter().getItemViewType(i) == 0 && grid.getAdapter().getItem(i) != null) { // not a blank
				out.add(texts(grid.getAdapter().getView(i, null, grid)));
			}
		}
		return out;
	}

	private static List<String> topics(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows of view type 1 hold a Topic, so the cast holds for every row kept.
			if (list.getAdapter().getItemViewType(i) == 1) { // not the banner's blank row
				out.add(((Topic) list.getAdapter().getItem(i)).sid);
			}
		}
		return out;
	}

	/** The screen a tap opened shows that text; Back closes it. */
	private <T extends Activity> T opened(Class<T> opens, String showing) {
		T a = waitFor(opens);
		settle();
		// The whole screen text is the failure message, so a failing check shows what was on
		// screen.
		assertTrue(texts(a.getWindow().getDecorView()), texts(a.getWindow().getDecorView()).contains(showing));
		back();
		return a;
	}

	/** Swipes the banner to that page and taps it. */
	private <T extends Activity> T ad(TopFragment top, int page, Class<T> opens, String showing) {
		ViewPager pager = (ViewPager) top.getView().findViewById(R.id.banner);
		// Jumping without smooth scrolling and then idling lets layout place the pages. The child
		// whose left edge equals scrollX is the page in view, and that is the one clicked.
		pager.setCurrentItem(page, false);
		idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				click(pager.getChildAt(i));
			}
		}
		return opened(opens, showing);
	}

	/** A finger's drag up over the pull-to-refresh widget at the list's end, then the answers it asked for. */
	private void pullUp(AbsListView list) {
		// The list is first scrolled to its last item, so the drag begins at the end.
		list.setSelection(list.getCount() - 1);
		idle();
		// The list's grandparent is the pull-to-refresh widget. Dragging from y 450 to y 50 is an
		// upward drag.
		drag((View) list.getParent().getParent(), 450, 50);
		settle();
	}
}
