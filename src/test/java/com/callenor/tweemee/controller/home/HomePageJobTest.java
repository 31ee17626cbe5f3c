package com.callenor.tweemee.controller.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.media.SoundPool;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;
import backendstub.Store;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.home.mee.HomePageActivity_Mee;
import com.callenor.tweemee.controller.home.twee.HomePageActivity_Twee;
import com.callenor.tweemee.controller.home.twee.TagMeActivity;
import com.callenor.tweemee.controller.home.twee.TagMeDetailActivity;
import com.callenor.tweemee.controller.squara.HitTagActivity;
import com.callenor.tweemee.controller.top.TopFragment;
import com.callenor.tweemee.service.models.MySelfTagDetailItem;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.TagHistory;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** J61-J65: home pages of an idol and a fan, the tag wall, my tags and the contents behind one tag. */
@RunWith(TMTestRunner.class)
public class HomePageJobTest extends JobTest {

	/** J62: the fan's own page from HOME: its tags (paged) and the idols it follows. */
	@Test
	public void j62FanHomePageShowsTagsPagedAndIdols() {
		for (int i = 0; i < 20; i++) {
			hit("T1001", "N102", "G102", 1, System.currentTimeMillis() - (1000 + i) * 60000L);
		}
		MainActivity main = logIn("T1001");
		click(main.findViewById(R.id.btn_home_page));
		HomePageActivity_Twee page = waitFor(HomePageActivity_Twee.class);
		settle();
		assertTrue(texts(page.findViewById(R.id.pager)).endsWith("北京|小蜂|33")); // each header page once
		assertNotNull(page.user_icon.getImageView().getDrawable());
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(page, new Bundle()); // to the background
		assertNotNull(page.user_icon.getImageView().getDrawable()); // still shown on coming back
		String shown = texts(page.findViewById(R.id.list_home_page));
		assertTrue(shown, shown.contains("|个标签|26|个看好|3|To:林小鹿|"));
		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.list_home_page);
		ListView list = ptr.getRefreshableView();
		assertEquals(20, rows(list));
		pullUp(ptr);
		assertEquals(23, rows(list));
		TagHistory last = (TagHistory) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertEquals("萌萌哒", last.tag.name);

		click(page.findViewById(R.id.float_tab).findViewById(R.id.tab_btn_twee)); // the list is scrolled: the floating tabs show
		settle();
		assertEquals(3, rows(list));
		UserInfo idol = (UserInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("苏晴", idol.nickName);
	}

	/** T1001 opens her home page, her idols, and the second of them: 林小鹿 (newest follow first). */
	private HomePageActivity_Mee followedIdolPage() {
		MainActivity main = logIn("T1001");
		click(main.findViewById(R.id.btn_home_page));
		HomePageActivity_Twee fan = waitFor(HomePageActivity_Twee.class);
		settle();
		click(fan.findViewById(R.id.tab_btn_twee));
		settle();
		ListView idols = ((PullToRefreshListView) fan.findViewById(R.id.list_home_page)).getRefreshableView();
		clickItem(idols, idols.getHeaderViewsCount() + 1); // 苏晴, 林小鹿, 蜜蜂小秘书
		HomePageActivity_Mee page = waitFor(HomePageActivity_Mee.class);
		settle();
		return page;
	}

	/** J61: from the fan's page to an idol's: unfollow and follow again, its fans, its contents paged. */
	@Test
	public void j61IdolHomePageFollowsFansAndContentsPaged() throws Exception {
		for (int i = 0; i < 20; i++) {
			content("M1001", 2000 + i);
		}
		HomePageActivity_Mee page = followedIdolPage();
		String shown = texts(page.findViewById(R.id.list_home_page));
		assertTrue(shown, shown.contains("|林小鹿|10|") && shown.contains("|条内容|22|名推手|3|"));
		View like = page.findViewById(R.id.like);
		assertTrue(like.isSelected());
		int followedLook = shade(like);

		click(like);
		settle();
		assertFalse(like.isSelected());
		assertNotEquals(followedLook, shade(like)); // the button shows whether the fan follows
		assertEquals("2", ((TextView) page.findViewById(R.id.tab_twee_count)).getText().toString());
		assertFalse(follows("T1001", "M1001"));
		click(like);
		settle();
		assertTrue(like.isSelected());
		assertEquals("3", ((TextView) page.findViewById(R.id.tab_twee_count)).getText().toString());
		assertTrue(follows("T1001", "M1001"));
		ShadowSoundPool sounds = shadowOf(soundPool(page)); // the samples loaded on opening play at each tap, not loaded again
		idle();
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.unfollow).size());
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.follow).size());

		PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.list_home_page);
		ListView list = ptr.getRefreshableView();
		click(page.findViewById(R.id.tab_btn_twee));
		settle();
		assertEquals(3, rows(list));
		assertNotEquals(shade(page.findViewById(R.id.tab_btn_twee)), shade(page.findViewById(R.id.tab_btn_content)));
		assertEquals("小蜂", ((UserInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).nickName); // followed again just now
		click(page.findViewById(R.id.tab_btn_content));
		assertEquals(20, rows(list));
		pullUp(ptr);
		assertEquals(22, rows(list));
		assertEquals("第2019条", ((Content) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).content);
	}

	/** J61 with J28: a content tagged from the idol's page shows the new tags on its own card. */
	@Test
	public void j61TagsFromTheIdolPageGoToTheTappedContent() {
		HomePageActivity_Mee page = followedIdolPage();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.list_home_page)).getRefreshableView();
		int first = list.getHeaderViewsCount();
		String next = tags((Content) list.getAdapter().getItem(first + 1));
		clickItem(list, first);
		HitTagActivity hit = waitFor(HitTagActivity.class);
		settle();
		clickItem((GridView) hit.findViewById(123), 0); // the first tag of the first catalogue
		click(hit.findViewById(R.id.btn_hit_tag));
		click(dialog().findViewById(R.id.btn_dialog_positive));
		waitFor(HomePageActivity_Mee.class);
		settle();
		Content tapped = (Content) list.getAdapter().getItem(first);
		Store.Hit given = server.store().hits.get(server.store().hits.size() - 1);
		assertEquals(given.content, tapped.sid);
		assertTrue(tags(tapped), tags(tapped).contains(given.tag + "x"));
		assertEquals(next, tags((Content) list.getAdapter().getItem(first + 1))); // the next card keeps its own
	}

	/** J63: the idol's own tag wall from HOME: the pie chart, its slots, and the ranking button to the TOP tab. */
	@Test
	public void j63OwnTagWallShowsTopTagsAndLeadsToRanking() {
		MainActivity main = logIn("M1001");
		click(main.findViewById(R.id.btn_tags));
		TagsWallActivity wall = waitFor(TagsWallActivity.class);
		settle();
		String shown = texts(wall.findViewById(R.id.ll_position_tag_wall).getRootView());
		assertTrue(shown, shown.contains("林小鹿共获得6个标签"));
		assertEquals("女神", ((TextView) wall.findViewById(R.id.tv_3)).getText().toString()); // most worth in the middle
		assertEquals("暖心", ((TextView) wall.findViewById(R.id.tv_1)).getText().toString());
		View chart = wall.findViewById(R.id.pcview);
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));

		click(wall.findViewById(R.id.ll_right));
		assertSame(main, current());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof TopFragment);
	}

	/** J64 and J65: my tags from the wall, one tag's contents (paged). */
	@Test
	public void j64j65MyTagsAndTheContentsBehindOneTagPaged() {
		for (int i = 0; i < 20; i++) {
			hit("T1002", "N103", "G101", 1, System.currentTimeMillis() - (2000 + i) * 60000L);
		}
		MainActivity main = logIn("M1001");
		click(main.findViewById(R.id.btn_tags));
		TagsWallActivity wall = waitFor(TagsWallActivity.class);
		settle();
		click(wall.findViewById(R.id.ll_left));
		TagMeActivity mine = waitFor(TagMeActivity.class);
		settle();
		ListView tags = ((PullToRefreshListView) mine.findViewById(R.id.activity_tag_me_listview)).getRefreshableView();
		assertEquals(3, rows(tags));
		String shown = texts(tags);
		assertTrue(shown, shown.startsWith("暖心|"));
		clickItem(tags, tags.getHeaderViewsCount() + 2);
		TagMeDetailActivity detail = waitFor(TagMeDetailActivity.class);
		settle();
		assertEquals("女神", ((TextView) detail.findViewById(R.id.tag_me_detail_tag_name)).getText().toString());
		assertEquals("24", ((TextView) detail.findViewById(R.id.tag_me_detail_tag_count)).getText().toString());
		PullToRefreshListView ptr = (PullToRefreshListView) detail.findViewById(R.id.activity_tag_me_detail_listview);
		ListView list = ptr.getRefreshableView();
		assertEquals(20, rows(list));
		pullUp(ptr);
		assertEquals(22, rows(list));
		assertEquals("阿甜", ((MySelfTagDetailItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).marker.nickName);

		detail.recreate(); // the phone turned: the screen is made again from its intent
		settle();
		detail = (TagMeDetailActivity) current();
		assertEquals("女神", ((TextView) detail.findViewById(R.id.tag_me_detail_tag_name)).getText().toString());
		assertEquals(20, rows(((PullToRefreshListView) detail.findViewById(R.id.activity_tag_me_detail_listview)).getRefreshableView()));
	}

	/** A card's tags as sid x count. */
	private static String tags(Content c) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; c.tags != null && i < c.tags.size(); i++) {
			b.append(c.tags.get(i).sid).append("x").append(c.tags.get(i).count).append(" ");
		}
		return b.toString();
	}

	/** The sound pool of the page's sound helper. */
	private static SoundPool soundPool(HomePageActivity_Mee page) throws Exception {
		Field helper = HomePageActivity_Mee.class.getDeclaredField("soundHelper");
		helper.setAccessible(true);
		Object sounds = helper.get(page);
		Field pool = sounds.getClass().getDeclaredField("soundPool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(sounds);
	}

	private boolean follows(String fan, String idol) {
		return server.store().follows.stream().anyMatch(f -> f.follower.equals(fan) && f.followee.equals(idol));
	}

	/** A text content of the seed's kind in topic TP1, minutes ago. */
	private void content(String idol, int minutesAgo) {
		Store.Content c = new Store.Content();
		c.sid = "NX" + server.store().contents.size();
		c.idol = idol;
		c.topic = "TP1";
		c.content = "第" + minutesAgo + "条";
		c.created = System.currentTimeMillis() - minutesAgo * 60000L;
		server.store().contents.put(c.sid, c);
	}
}
