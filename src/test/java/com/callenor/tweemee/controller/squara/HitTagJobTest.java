/*
 * Robolectric job tests for tagging a content and paying mee for it. Tags are picked across a
 * catalogue's pager pages, the cost dialog is confirmed, and the balance, card counts and the
 * stub's hit records are checked. The success animation closes itself, so the topChanged hook
 * records which slots it had revealed into the shared revealed field as it leaves the top. Two
 * more tests retire a tag on the stub after the app cached the catalogue, so the submit is refused
 * and the catalogue is fetched again.
 */
package com.callenor.tweemee.controller.squara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.service.models.base.TagCatalog;
import com.callenor.tweemee.widget.TagSucessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J28 tag a content, paying mee. */
@RunWith(TMTestRunner.class)
public class HitTagJobTest extends SquareJobs {

	/** The tag slots the success animation had revealed when it closed. */
	private String revealed;

	@Override
	protected void topChanged(Activity from, Activity to) {
		// Reads the dialog's views as it stops being the top activity, while they still exist.
		if (from instanceof TagSucessDialog) {
			revealed = "";
			for (int id : new int[] { R.id.anim1, R.id.anim2, R.id.anim3 }) {
				// One digit per slot, 1 if visible: "110" means the first two were shown.
				revealed += from.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
			}
		}
	}

	/** T1001 taps the first card of its feed (N101, topic 日常, whose catalogues are 颜值, 才艺, 性格). */
	private HitTagActivity hitTag(ListView feed) {
		// Header count + 1 is the first card.
		clickItem(feed, feed.getHeaderViewsCount() + 1);
		HitTagActivity hit = waitFor(HitTagActivity.class);
		settle();
		return hit;
	}

	/** Taps a tag on a catalogue's page. */
	private void pick(HitTagActivity hit, int page, int tag) {
		((android.support.v4.view.ViewPager) hit.findViewById(R.id.tag_view_pager)).setCurrentItem(page, false);
		// Lets the pager lay out the page before its grid is looked up.
		idle();
		// Each page's grid is found by id 123 + page, so page 0 is 123.
		clickItem((GridView) hit.findViewById(123 + page), tag);
	}

	/** Presses 贴标签 and confirms the cost dialog: returns its text. */
	private String submit(HitTagActivity hit) {
		click(hit.findViewById(R.id.btn_hit_tag));
		// The text is read before confirming, because the tap closes the dialog.
		String text = texts(dialog().getWindow().getDecorView());
		click(dialog().findViewById(R.id.btn_dialog_positive));
		settle();
		return text;
	}

	private String hitText(int i) {
		backendstub.Store.Hit h = server.store().hits.get(i);
		return h.user + " " + h.content + " " + h.tag + " " + h.count;
	}

	@Test
	public void j28TagContentPayingMee() {
		ListView feed = square("T1001");
		HitTagActivity hit = hitTag(feed);
		pick(hit, 0, 0); // 女神, 2 mee
		// A second tap on the same tag raises its count to 2 instead of adding a row.
		pick(hit, 0, 0);
		pick(hit, 0, 1); // 萌萌哒, 1 mee
		assertEquals("女神|[2]|萌萌哒|[1]", texts(hit.findViewById(R.id.gv_get_tags)));
		// The cost is 2 × 2 for 女神 plus 1 × 1 for 萌萌哒, which is 5.
		assertEquals(" 5|贴 女神x2 萌萌哒x1 标签要消耗5滴蜜哦，确定吗？|以后不再提醒|取消|确定", submit(hit));
		waitFor(MainActivity.class); // after the success animation closed itself
		assertEquals("110", revealed); // it had shown the two tags
		// The 120 starting balance minus 5.
		assertEquals(115, user("T1001").mee);
		assertEquals(115, MeeManager.meeNumber);
		assertTrue(texts(card(feed, 1)).endsWith("#日常#|5|2|1|评论|2|标签|8"));
		// Seven seeded hits plus one per distinct tag give 9; the last is G102 with count 1.
		assertEquals(9, server.store().hits.size());
		assertEquals("T1001 N101 G102 1", hitText(8));
	}

	@Test
	public void atMostSixTagsAndARetiredTagRefetchesTheCatalogue() {
		ListView feed = square("T1001");
		// Retired only on the stub, so the app's cached catalogue still offers G102.
		server.store().tags.get("G102").retired = true; // retired after the app loaded the catalogue
		HitTagActivity hit = hitTag(feed);
		// Three tags on each of two pages make six, the limit.
		for (int page = 0; page < 2; page++) {
			for (int tag = 0; tag < 3; tag++) {
				pick(hit, page, tag);
			}
		}
		pick(hit, 2, 0);
		assertEquals("一次最多选取6个标签", toast());
		assertEquals(6, ((GridView) hit.findViewById(R.id.gv_get_tags)).getAdapter().getCount());
		submit(hit);
		assertEquals("标签已更新，请重新选择", tip());
		assertSame(hit, current());
		// The refused submit cost nothing and stored no hit.
		assertEquals(120, user("T1001").mee);
		assertEquals(7, server.store().hits.size());
		for (TagCatalog c : TMUserCenter.getInstance().getTagsFromLocal()) {
			// The refetched local catalogue no longer holds G102 on any page.
			c.tags.forEach(t -> assertFalse(t.sid.equals("G102")));
		}
	}

	@Test
	public void theRefetchedCatalogueReplacesThePages() {
		ListView feed = square("T1001");
		server.store().tags.get("G102").retired = true;
		HitTagActivity hit = hitTag(feed);
		pick(hit, 0, 1); // 萌萌哒
		submit(hit);
		assertEquals("标签已更新，请重新选择", tip());
		assertEquals(3, ((android.support.v4.view.ViewPager) hit.findViewById(R.id.tag_view_pager)).getAdapter().getCount());
		// Page 0 now shows only 女神 and 帅气; 萌萌哒, G102, is gone.
		assertEquals("女神|帅气", texts(hit.findViewById(123)));
	}
}
