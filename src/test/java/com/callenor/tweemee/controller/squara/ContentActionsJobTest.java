/*
 * Robolectric job tests that drive a content's actions through the app's screens against the
 * backend stub. They cover commenting and replying on a content's detail, rejecting an empty or
 * too-long comment, reporting a content or a comment, and sharing from a card. Private helpers
 * open the detail from the first card of T1001's feed, send a comment from the publish screen, and
 * tap items of a card's "more" popup. Each test then checks the toast or screen and the records in
 * the stub's store, often by joining several fields into one string for a single equality.
 */
package com.callenor.tweemee.controller.squara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backendstub.Store;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.controller.publish.PublishNewCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J24 comment and reply, J25 report a content, J26 report a comment, J27 share a content. */
@RunWith(TMTestRunner.class)
public class ContentActionsJobTest extends SquareJobs {

	/** The newest comment the server holds. */
	private Store.Comment newest() {
		// Takes the last value in the comment map's iteration order as the newest comment.
		List<Store.Comment> all = new ArrayList<Store.Comment>(server.store().comments.values());
		return all.get(all.size() - 1);
	}

	/** Opens the detail of the first card of T1001's feed (N101 by M1001, 2 comments) by its comment button. */
	private ContentDetailActivity detail() {
		// Card 1 is the first card after the header rows; settle lets the detail's loads finish
		// before it is returned.
		click(card(square("T1001"), 1).findViewById(R.id.left_button_ll));
		ContentDetailActivity detail = waitFor(ContentDetailActivity.class);
		settle();
		return detail;
	}

	/** Types the comment and presses 发送. */
	private void send(String text) {
		// The same screen serves both a new comment and a reply, so it is awaited after whichever
		// tap opened it.
		PublishNewCommentActivity publish = waitFor(PublishNewCommentActivity.class);
		type(publish.findViewById(R.id.activity_publish_new_comment_content), text);
		click(publish.findViewById(R.id.common_activity_title_right_iv));
		settle();
	}

	/** Taps an item of the card's "more" popup: 0 report, 1 share. */
	private void more(View card, int item) {
		click(card.findViewById(R.id.ic_content_detail_header_send));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Item 0 taps the view with id popu_praise, and any other value taps popu_comment.
		click(popup.getContentView().findViewById(item == 0 ? R.id.popu_praise : R.id.popu_comment));
	}

	@Test
	public void j24CommentAndReply() {
		ContentDetailActivity detail = detail();
		click(detail.findViewById(R.id.ll_to_pl));
		send("拍得真好");
		assertEquals("评论成功", toast());
		assertSame(detail, current());
		ListView comments = list(detail, android.R.id.list);
		// Header rows come first in the adapter, so this is the position of the top comment row.
		int first = comments.getHeaderViewsCount();
		// drawn asks the adapter for the row, so it can be checked whether or not it is on screen;
		// the new comment sits on top.
		assertEquals("小蜂|刚刚|拍得真好", texts(drawn(comments, first)));
		assertEquals("3", ((TextView) detail.findViewById(R.id.comment_size)).getText().toString());
		Store.Comment c = newest();
		// A top-level comment has no lastComment, hence the trailing null.
		assertEquals("N101 T1001 M1001 拍得真好 null", c.content + " " + c.commenter + " " + c.commentee + " " + c.comment + " " + c.lastComment);

		// reply to M1001's "谢谢～" (now the second row)
		clickItem(comments, first + 1);
		// Positive picks reply on the sheet a comment row opens; j26 uses negative to report.
		click(dialog().findViewById(R.id.btn_positive));
		send("不客气");
		assertEquals("小蜂|刚刚|回复 林小鹿:不客气", texts(drawn(comments, first)));
		c = newest();
		// lastComment CM102 ties the reply to the comment it answers.
		assertEquals("T1001 M1001 不客气 CM102", c.commenter + " " + c.commentee + " " + c.comment + " " + c.lastComment);
		// The two seeded comments on N101 plus the two just sent give 4.
		assertEquals(4, server.store().comments.values().stream().filter(x -> x.content.equals("N101")).count());
		back(); // the card shows the new count
		assertEquals("4", ((TextView) card(list(current(), R.id.list_squre), 1).findViewById(R.id.left_btn_txtv)).getText().toString());
	}

	@Test
	public void commentMustBeGivenAndAtMost250() {
		click(detail().findViewById(R.id.ll_to_pl));
		send("");
		assertEquals("评论不能为空哦", toast());
		// 251 characters, one over the 250 limit: the NUL chars of a fresh array are replaced with
		// 赞.
		send(new String(new char[251]).replace('\0', '赞'));
		assertEquals("评论的长度超过限制", toast());
		assertTrue(current() instanceof PublishNewCommentActivity);
		// Neither rejected send reached the store, which still holds its 3 seeded comments.
		assertEquals(3, server.store().comments.size());
	}

	@Test
	public void j25ReportContentFromCard() {
		more(card(square("T1001"), 1), 0);
		click(dialog().findViewById(R.id.btn_positive));
		settle();
		assertEquals("您的举报我们已受理，谢谢您的支持", toast());
		Store.Report r = server.store().reports.get(0);
		assertEquals("content T1001 N101 图文不符", r.kind + " " + r.user + " " + r.contentSid + " " + r.descr);
	}

	@Test
	public void j26ReportComment() {
		ContentDetailActivity detail = detail();
		ListView comments = list(detail, android.R.id.list);
		clickItem(comments, comments.getHeaderViewsCount()); // M1001's "谢谢～"
		click(dialog().findViewById(R.id.btn_negative));
		settle();
		assertEquals("您的举报我们已受理，谢谢您的支持", toast());
		Store.Report r = server.store().reports.get(0);
		assertEquals("comment T1001 N101 CM102 谢谢～", r.kind + " " + r.user + " " + r.contentSid + " " + r.commentSid + " " + r.descr);
	}

	@Test
	public void theGapBelowTheCommentsOpensNoSheet() {
		ListView comments = list(detail(), android.R.id.list);
		// With two comments, header count + 2 is the first position past them.
		clickItem(comments, comments.getHeaderViewsCount() + 2); // below N101's 2 comments
		assertEquals(null, dialog());
	}

	@Test
	public void j27ShareContentFromCard() {
		more(card(square("T1001"), 1), 1);
		// After sharing to WeChat the sheet must close, so dialog() is null.
		click(dialog().findViewById(R.id.iv_share_wx));
		settle();
		assertEquals("分享成功", toast());
		assertEquals(null, dialog());
	}
}
