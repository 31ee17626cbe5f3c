package com.callenor.tweemee.controller.squara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import backendstub.Store;
import cn.smssdk.SMSSDK;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.AdWebViewActivity;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.IntroduceBecomeMeeActivity;
import com.callenor.tweemee.controller.pk.PKDetailActivity;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.dravotix.android.spruce.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J15-J18 the square's feeds (first page, pull-up with the last row's cursor, pull-down, the local
 * copy offline), J19 follow from a card, J20 the feed ad banner, J21-J23 a content's detail with
 * its paged comments and tag history. Seed: T1001 follows M1000-M1002, T1002 only M1001.
 */
@RunWith(TMTestRunner.class)
public class SquareJobTest extends JobTest {

	@Test
	public void j15FollowFeedPagesAndRefreshes() {
		add(20, "M1001", false); // X7..X26, newer than the seed's
		ListView list = list(square("T1001"));
		assertEquals(xs(7, 26), sids(list));
		assertTrue(texts(row(list, 1)).startsWith("林小鹿|刚刚|第7条|#日常#"));
		pullUp(list);
		assertEquals(xs(7, 26, "N101", "N102", "N103", "N104", "N106"), sids(list)); // not N105 (M1003)
		add(1, "M1002", false);
		pullDown(list);
		assertEquals(l("X27", xs(7, 25)), sids(list));
	}

	@Test
	public void j16NewUserGetsWelcomeContents() {
		String phone = "13700000016";
		SMSSDK.getVerificationCode("86", phone, null);
		waitFor(() -> server.smsCode(phone) != null);
		TMServiceMediator.getInstance().postRegister(phone, server.smsCode(phone), CommonUtil.MD5Encrypt("secret"), "F", "新蜂", "T", null, "86");
		TMServiceMediator.getInstance().postLogout();
		ListView list = list(square(logIn(phone, "secret")));
		assertEquals(Arrays.asList("N101", "N102", "N104"), sids(list)); // the recommended ones; no follows yet
		assertFalse(TMUserCenter.getInstance().showWelcomeContent());
	}

	@Test
	public void j17RecommendFeedPagesAndRefreshes() {
		add(20, "M1001", true);
		MainActivity main = square("T1001");
		tab(main, 1);
		ListView list = list(main);
		assertEquals(xs(7, 26), sids(list));
		pullUp(list);
		assertEquals(xs(7, 26, "N101", "N102", "N104"), sids(list));
		server.store().contents.get("N103").recommended = "1";
		server.store().contents.get("N103").recommendedAt = System.currentTimeMillis();
		pullDown(list);
		assertEquals(l("N103", xs(7, 25)), sids(list));
	}

	@Test
	public void j18LatestFeedPagesAndRefreshes() {
		add(20, "M1003", false);
		MainActivity main = square("T1001");
		tab(main, 2);
		ListView list = list(main);
		assertEquals(xs(7, 26), sids(list));
		pullUp(list);
		assertEquals(xs(7, 26, "N105", "N101", "N102", "N103", "N104", "N106"), sids(list));
		add(1, "M1000", false);
		pullDown(list);
		assertEquals(l("X27", xs(7, 25)), sids(list));
	}

	@Test
	public void offlineFeedsShowTheirLocalCopy() {
		MainActivity main = square("T1001");
		tab(main, 1);
		tab(main, 2);
		click(main.findViewById(R.id.tab4));
		settle();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		server.store().contents.clear();
		click(main.findViewById(R.id.tab2)); // the square comes back on its last tab
		settle();
		assertEquals("网络未连接", tip());
		assertEquals(Arrays.asList("N105", "N101", "N102", "N103", "N104", "N106"), sids(list(main)));
		tab(main, 0);
		assertEquals(Arrays.asList("N101", "N102", "N103", "N104", "N106"), sids(list(main)));
		tab(main, 1);
		assertEquals(Arrays.asList("N101", "N102", "N104"), sids(list(main)));
		assertEquals("网络未连接", tip());
	}

	@Test
	public void j19LikeFollowsTheIdolOnEveryCard() {
		MainActivity main = square("T1002");
		tab(main, 2);
		ListView list = list(main);
		assertEquals(Arrays.asList("N105", "N101", "N102", "N103", "N104", "N106"), sids(list));
		assertFalse(row(list, 2).findViewById(R.id.like).isShown()); // M1001: already followed
		assertFalse(row(list, 5).findViewById(R.id.like).isShown()); // M1000: official
		click(row(list, 3).findViewById(R.id.like)); // N102 by M1002
		settle();
		assertTrue(server.store().follows.stream().anyMatch(f -> f.follower.equals("T1002") && f.followee.equals("M1002")));
		assertFalse(row(list, 3).findViewById(R.id.like).isShown());
		assertFalse(row(list, 6).findViewById(R.id.like).isShown()); // N106, also M1002's
		assertTrue(row(list, 1).findViewById(R.id.like).isShown()); // N105 by M1003
		tab(main, 0);
		pullDown(list(main));
		assertEquals(Arrays.asList("N101", "N102", "N103", "N106"), sids(list(main)));
	}

	@Test
	public void j20AdBannerOpensWhatTheActionSays() {
		List pk = server.store().ads.get("AD-001");
		((List) server.store().ads.get("AD-301")).add(pk.get(0)); // a PK ad beside the content ad
		MainActivity main = square("T1001");
		ad(main, 0, 0, ContentDetailActivity.class, "今天的阳光真好，出门散步啦～");
		ad(main, 0, 1, PKDetailActivity.class, "春季人气蜜决");
		ad(main, 1, 0, TopicActivity.class, "#颜值担当#");
		ad(main, 1, 1, IntroduceBecomeMeeActivity.class, "我要推荐"); // apply status "0"
		AdWebViewActivity web = ad(main, 2, 0, AdWebViewActivity.class, "春季活动");
		assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/files/event.html"));
		back();
		ad(main, 2, 1, HomePageActivity_Mee.class, "苏晴");
	}

	@Test
	public void j21DetailShowsTheContentAndReturnsItsCounts() {
		MainActivity main = square("T1001");
		assertEquals("2", text(row(list(main), 1), R.id.left_btn_txtv));
		comments(1, "N101"); // meanwhile
		click(row(list(main), 1).findViewById(R.id.left_button_ll));
		ContentDetailActivity detail = waitFor(ContentDetailActivity.class);
		settle();
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("林小鹿|") && shown.contains("|#日常#|今天的阳光真好，出门散步啦～|评论|(|3|)|标签|(|5|)|"));
		assertEquals(Arrays.asList("CX1", "CM102", "CM101"), sids(detailList(detail)));
		back();
		settle();
		assertEquals("3", text(row(list(main), 1), R.id.left_btn_txtv));
	}

	@Test
	public void j22CommentsLoadPageByPage() {
		MainActivity main = square("T1001");
		comments(45, "N103");
		click(row(list(main), 3).findViewById(R.id.left_button_ll));
		ContentDetailActivity detail = waitFor(ContentDetailActivity.class);
		settle();
		pullUpToEnd(detailList(detail));
		assertEquals(cxs("CX", 45), sids(detailList(detail)));
	}

	@Test
	public void j23TagHistoryLoadsPageByPage() {
		MainActivity main = square("T1001");
		hits(44, "N103"); // and the seed's H105
		click(row(list(main), 3).findViewById(R.id.right_button_ll));
		ContentDetailActivity detail = waitFor(ContentDetailActivity.class);
		settle();
		pullUpToEnd(detailList(detail));
		List<String> all = cxs("HX", 44);
		all.add("H105");
		assertEquals(all, sids(detailList(detail)));
	}

	// ---- the screens

	private MainActivity square(String sid) {
		return square(logIn(sid));
	}

	private MainActivity square(MainActivity main) {
		click(main.findViewById(R.id.tab2));
		shown(main);
		return main;
	}

	private void tab(MainActivity main, int i) {
		click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(i));
		shown(main);
	}

	/** Waits until the feed on show has its rows (cards or "no more", from the server or the local copy), then for all answers. */
	private void shown(MainActivity main) {
		waitFor(() -> main.findViewById(R.id.list_squre) != null && list(main).getCount() >= list(main).getHeaderViewsCount() + 2);
		settle();
	}

	/** Swipes the tab's banner to that page and taps it; returns what opened, then closes it with Back. */
	private <T extends Activity> T ad(MainActivity main, int tab, int page, Class<T> opens, String showing) {
		tab(main, tab);
		list(main).setSelection(0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.imageview);
		pager.setCurrentItem(page, false);
		idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				click(pager.getChildAt(i));
			}
		}
		T a = waitFor(opens);
		settle();
		assertTrue(texts(a.getWindow().getDecorView()).contains(showing));
		if (opens != AdWebViewActivity.class) {
			back();
		}
		return a;
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.list_squre)).getRefreshableView();
	}

	private static ListView detailList(Activity a) {
		return ((PullToRefreshListView) a.findViewById(android.R.id.list)).getRefreshableView();
	}

	/** The row at that adapter position, scrolled into view. */
	private View row(ListView list, int position) {
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void pullDown(ListView list) {
		list.setSelection(0);
		idle();
		pull((View) list.getParent().getParent(), 50, 450);
	}

	private void pullUp(ListView list) {
		list.setSelection(list.getCount() - 1);
		idle();
		pull((View) list.getParent().getParent(), 450, 50);
	}

	/** Pulls up while that brings more rows; at least one pull must. */
	private void pullUpToEnd(ListView list) {
		int first = sids(list).size();
		for (int n = -1; n != sids(list).size();) {
			n = sids(list).size();
			pullUp(list);
		}
		assertTrue(sids(list).size() > first);
	}

	/** A finger's drag over the pull-to-refresh widget, then the answers it asked for. */
	private void pull(View v, float fromY, float toY) {
		drag(v, fromY, toY);
		waitFor(() -> !((PullToRefreshListView) v).isRefreshing()); // the header or footer has gone: the answer is in
		settle();
	}

	/** The sids of the rows a list shows (contents, comments, tag history), in order. */
	private static List<String> sids(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			try {
				out.add((String) o.getClass().getField("sid").get(o));
			} catch (ReflectiveOperationException | RuntimeException e) {
				// the ad row, headers and footers
			}
		}
		return out;
	}

	// ---- the server's data

	/** n contents by that idol made on the server, one a second back from now: X<k+1>..X<k+n> after the k there are. */
	private void add(int n, String idol, boolean recommended) {
		long now = System.currentTimeMillis();
		int k = server.store().contents.size();
		for (int i = 1; i <= n; i++) {
			Store.Content c = new Store.Content();
			c.sid = "X" + (k + i);
			c.idol = idol;
			c.topic = "TP1";
			c.content = "第" + (k + i) + "条";
			c.created = now - i * 1000L;
			c.recommended = recommended ? "1" : "0";
			c.recommendedAt = recommended ? c.created : 0;
			server.store().contents.put(c.sid, c);
		}
	}

	private void comments(int n, String content) {
		long now = System.currentTimeMillis();
		for (int i = 1; i <= n; i++) {
			Store.Comment c = new Store.Comment();
			c.sid = "CX" + i;
			c.content = content;
			c.commenter = "T1002";
			c.commentee = server.store().contents.get(content).idol;
			c.comment = "评论" + i;
			c.created = now - i * 1000L;
			server.store().comments.put(c.sid, c);
		}
	}

	private void hits(int n, String content) {
		long now = System.currentTimeMillis();
		for (int i = 1; i <= n; i++) {
			hit("T1002", content, "G101", 1, now - i * 1000L).sid = "HX" + i;
		}
	}

	/** X<from>..X<to>, then more. */
	private static List<String> xs(int from, int to, String... more) {
		List<String> l = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			l.add("X" + i);
		}
		l.addAll(Arrays.asList(more));
		return l;
	}

	/** The strings and lists given, one list. */
	private static List<String> l(Object... parts) {
		List<String> l = new ArrayList<String>();
		for (Object p : parts) {
			if (p instanceof List) {
				for (Object o : (List<?>) p) {
					l.add((String) o);
				}
			} else {
				l.add((String) p);
			}
		}
		return l;
	}

	private static List<String> cxs(String prefix, int n) {
		List<String> l = new ArrayList<String>();
		for (int i = 1; i <= n; i++) {
			l.add(prefix + i);
		}
		return l;
	}
}
