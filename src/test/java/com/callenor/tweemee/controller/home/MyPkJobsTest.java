/*
 * Each test covers one of the three tabs of MyPkActivity: invitations waiting for an answer,
 * running PKs, and finished results. It checks both the rows shown and the PK tasks, joiners and
 * votes in the server store. myPk logs in and picks a tab by index. firstRow maps the list's first
 * data position to its visible child. invitation adds further tasks shaped like PK102, so a test
 * can put a list into a chosen state before it reloads. Some tests advance the clock with pass to
 * let countdowns and endings happen while a screen is shown.
 */
package com.callenor.tweemee.controller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.Store;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.home.mee.MyPkActivity;
import com.callenor.tweemee.controller.pk.RollCallResultActivity;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView2;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** J48-J51 my PKs (Twee home "btn_pk"): invitations, running, finished, the result page and its award. */
@RunWith(TMTestRunner.class)
public class MyPkJobsTest extends JobTest {

	/** Logs in, opens MyPkActivity from the home tab and shows the tab of that index. */
	private MyPkActivity myPk(String sid, int tab) {
		click(logIn(sid).findViewById(R.id.btn_pk));
		MyPkActivity pk = waitFor(MyPkActivity.class);
		// Index 0 is the waiting tab, 1 the running tab and 2 the result tab; any other index
		// throws ArrayIndexOutOfBoundsException.
		click(pk.findViewById(new int[] { R.id.tv_tab_waiting, R.id.tv_tab_running, R.id.tv_tab_result }[tab]));
		settle();
		return pk;
	}

	private static ListView list(MyPkActivity pk, int id) {
		return ((PullToRefreshListView) pk.findViewById(id)).getRefreshableView();
	}

	private static View firstRow(MyPkActivity pk, int id) {
		ListView list = list(pk, id);
		// The child index is the first data position minus the first visible position, because
		// getChildAt counts only the rows on screen.
		return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static Store.Joiner joiner(Store.PkTask p, String sid) {
		// get() throws NoSuchElementException when that user is not a joiner of the task.
		return p.joiners.stream().filter(j -> j.user.equals(sid)).findFirst().get();
	}

	/**
	 * A PK task like the upcoming PK102 that T1001 is invited to (or has accepted), starting at start;
	 * without PK102's conditions if not withRules. (Its JSON parts are copied through reflection: the
	 * stand-in's Gson is of another class loader than this test's.)
	 */
	private Store.PkTask invitation(String sid, String name, long start, boolean accepted, boolean withRules)
			throws ReflectiveOperationException {
		Store.PkTask like = server.store().pkTasks.get("PK102");
		// The fourth argument is the end, one day after start; for example, a start two days from
		// now gives an end three days from now.
		Store.PkTask p = pkTaskLike("PK102", sid, name, start + 86400000L);
		// Fresh joiner and vote lists mean the new task holds only the joiner added below.
		p.joiners = new ArrayList<>();
		p.votes = new ArrayList<>();
		for (String part : new String[] { "rule", "style", "victorMee", "playerMee" }) {
			Field f = Store.PkTask.class.getField(part);
			// With withRules false, only rule is left null; style and both mee amounts still come
			// from PK102.
			f.set(p, part.equals("rule") && !withRules ? null : f.get(like));
		}
		// start is set after pkTaskLike, which was given only the end.
		p.start = start;
		Store.Joiner me = new Store.Joiner();
		me.user = "T1001";
		me.accepted = accepted;
		// An accepted joiner gets number "1"; a pending invitee has no number yet.
		me.no = accepted ? "1" : null;
		me.invited = System.currentTimeMillis();
		p.joiners.add(me);
		return p;
	}

	@Test
	public void j48AcceptAnInvitation() {
		MyPkActivity pk = myPk("T1001", 0);
		View row = firstRow(pk, R.id.ptrf_fragment_jz);
		assertTrue(texts(row).startsWith("夏日才艺蜜决|接受应战倒计时|"));
		click(row.findViewById(R.id.btn_join));
		settle();
		assertEquals("应战成功", tip());
		row = firstRow(pk, R.id.ptrf_fragment_jz);
		assertTrue(texts(row), texts(row).contains("蜜决开始倒计时|"));
		// The joiner number is shown padded to three digits, matching the "3" stored for this
		// joiner below.
		assertTrue(texts(row), texts(row).contains("|你是本场第003号位应战的选手,|"));
		Store.Joiner me = joiner(server.store().pkTasks.get("PK102"), "T1001");
		assertTrue(me.accepted);
		assertEquals("3", me.no);
	}

	@Test
	public void j48ANewInvitationWithoutConditions() throws ReflectiveOperationException {
		MyPkActivity pk = myPk("T1001", 0);
		String row = texts(firstRow(pk, R.id.ptrf_fragment_jz));
		assertTrue(row, row.startsWith("夏日才艺蜜决|") && row.contains("|标签|"));
		// a PK that asks nothing of its joiners, starting after PK102: the list's first row
		invitation("PK211", "无门槛蜜决", System.currentTimeMillis() + 2 * 86400000L, false, false);
		PullToRefreshListView ptr = (PullToRefreshListView) pk.findViewById(R.id.ptrf_fragment_jz);
		// Dragging the list down by 400 pixels refreshes it, so the task added after the first
		// load comes in.
		drag(ptr, 50, 450);
		settle();
		assertEquals(2, rows(list(pk, R.id.ptrf_fragment_jz)));
		row = texts(firstRow(pk, R.id.ptrf_fragment_jz));
		assertTrue(row, row.startsWith("无门槛蜜决|接受应战倒计时|"));
		assertFalse(row, row.contains("标签"));
	}

	@Test
	public void j48AnAcceptedPkThatStartsAsTheListLoads() throws ReflectiveOperationException {
		// T1001 is removed from PK102, so the waiting tab can hold only the task added below.
		server.store().pkTasks.get("PK102").joiners.removeIf(j -> j.user.equals("T1001")); // nothing waits
		MyPkActivity pk = myPk("T1001", 1);
		// accepted, starting within the second: the server's countdown for it is 0
		invitation("PK220", "马上开始蜜决", System.currentTimeMillis() + 800, true, true);
		// Switching to the waiting tab reloads it after the task was added.
		click(pk.findViewById(R.id.tv_tab_waiting)); // the list loads again
		settle();
		// The clock moves 100 ms, still before the task's start 800 ms after it was added.
		pass(100);
		PullToRefreshListView ptr = (PullToRefreshListView) pk.findViewById(R.id.ptrf_fragment_jz);
		assertEquals(View.VISIBLE, ptr.getVisibility()); // it came in
		ListView list = ptr.getRefreshableView();
		assertEquals(0, rows(list));
		// The list is shown, yet it has no child rows besides its headers and footers.
		assertEquals(texts(list), 0, list.getChildCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void j49VoteAgainForMyCandidate() {
		MyPkActivity pk = myPk("T1002", 1); // voted 3 for 林小鹿 in PK101 (2 mee a vote)
		View row = firstRow(pk, R.id.ptrf_fragment_jzing);
		assertTrue(texts(row), texts(row).startsWith("春季人气蜜决|投票剩余|"));
		assertTrue(texts(row), texts(row).contains("|林小鹿|"));
		click(row.findViewById(R.id.btn_vote_more));
		Dialog vote = dialog();
		click(vote.findViewById(R.id.iv_jiahao));
		// After one tap on plus, the total is 4 mee: 2 votes at 2 mee each.
		assertEquals("4", ((TextView) vote.findViewById(R.id.tv_show_total)).getText().toString());
		click(vote.findViewById(R.id.btn_dialog_rewards_positive));
		settle();
		Store.PkTask p = server.store().pkTasks.get("PK101");
		// 5 is the 3 earlier votes plus the 2 just cast.
		assertEquals(5, p.votes.stream().filter(v -> v.voter.equals("T1002") && v.votee.equals("M1001")).mapToInt(v -> v.count).sum());
		assertEquals(146, user("T1002").mee);
		assertEquals(146, MeeManager.meeNumber);
	}

	@Test
	public void j49FreeVoteAgain() {
		server.store().pkTasks.get("PK101").meeCost = "0"; // a vote costs no mee
		MyPkActivity pk = myPk("T1002", 1);
		click(firstRow(pk, R.id.ptrf_fragment_jzing).findViewById(R.id.btn_vote_more));
		click(dialog().findViewById(R.id.btn_dialog_rewards_positive));
		settle();
		// With no tap on plus, one vote is cast, so 3 + 1 = 4.
		assertEquals(4, server.store().pkTasks.get("PK101").votes.stream().filter(v -> v.voter.equals("T1002")).mapToInt(v -> v.count).sum());
	}

	@Test
	public void j49TooLittleMeeToVoteAgain() {
		// One mee is less than the 2 one vote costs here, so no vote dialog opens.
		user("T1002").mee = 1;
		MyPkActivity pk = myPk("T1002", 1);
		click(firstRow(pk, R.id.ptrf_fragment_jzing).findViewById(R.id.btn_vote_more));
		assertEquals("蜜滴数不足了哟", toast());
		assertEquals(null, dialog());
		// No vote was stored: the count stays at the earlier 3.
		assertEquals(3, server.store().pkTasks.get("PK101").votes.stream().filter(v -> v.voter.equals("T1002")).mapToInt(v -> v.count).sum());
	}

	@Test
	public void j49ARunningPkEndsWhileShown() {
		MainActivity main = logIn("T1002");
		// T1002 voted here as in PK101; its voting ends in 3 s
		pkTaskLike("PK101", "PK201", "限时蜜决", System.currentTimeMillis() + 3000);
		click(main.findViewById(R.id.btn_pk));
		MyPkActivity pk = waitFor(MyPkActivity.class);
		click(pk.findViewById(R.id.tv_tab_running));
		settle();
		ListView list = list(pk, R.id.ptrf_fragment_jzing);
		assertEquals(2, rows(list));
		// Five seconds pass the 3 s end, so the ended PK's row is removed while the list stays
		// open.
		pass(5000); // the ended one has gone and the clock runs on
		assertEquals(1, rows(list));
		assertTrue(texts(firstRow(pk, R.id.ptrf_fragment_jzing)).startsWith("春季人气蜜决|"));
	}

	@Test
	public void j50MyFinishedResults() {
		MyPkActivity pk = myPk("T1001", 2);
		ListView list = list(pk, R.id.ptrf_fragment_jz_result);
		assertEquals(1, rows(list));
		String row = texts(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()));
		assertTrue(row, row.startsWith("冬季颜值蜜决|"));
		assertTrue(row, row.endsWith("|002号|小蜂|TOP 1|胜利|在这一场蜜决中，我累积收到| 5 票"));
	}

	@Test
	public void j51ResultPageAndClaimTheAwardOnce() {
		MyPkActivity pk = myPk("T1001", 2);
		ListView list = list(pk, R.id.ptrf_fragment_jz_result);
		clickItem(list, list.getHeaderViewsCount());
		RollCallResultActivity result = waitFor(RollCallResultActivity.class);
		settle();
		ListView rank = ((PullToRefreshListView2) result.findViewById(R.id.ptrf_roll_Call_result)).getRefreshableView();
		String ranking = texts(rank);
		assertTrue(ranking, ranking.endsWith("|TOP1|002号|小蜂|5 票|TOP2|001号|林小鹿|4 票"));
		assertEquals(2 + 3, rows(rank));
		TextView collect = (TextView) rank.findViewById(R.id.btn_collect);
		assertEquals("领取奖励", collect.getText().toString());
		int before = user("T1001").mee;
		click(collect);
		click(dialog().findViewById(R.id.btn_dialog_rewards_positive));
		settle();
		assertTrue(joiner(server.store().pkTasks.get("PK103"), "T1001").awardTaken);
		// The award adds 30 mee to both the store and the client balance.
		assertEquals(before + 30, user("T1001").mee);
		assertEquals(before + 30, MeeManager.meeNumber);
		// The button is found again after the claim and must be disabled, so the award cannot be
		// claimed a second time.
		collect = (TextView) rank.findViewById(R.id.btn_collect);
		assertEquals("已领取", collect.getText().toString());
		assertFalse(collect.isEnabled());
	}
}
