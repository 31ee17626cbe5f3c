/*
 * Robolectric job tests drive the logged-in app through its settings and profile screens. After
 * each action they check what the UI shows and what the stub backend's store records. Each test
 * logs in as a seeded user and reaches its screen through openSettings or profile. After steps
 * that wait on network work it calls settle before reading screens, toasts or server.store(). Some
 * tests edit the store or its users first, so the screen opened next reads the edited data.
 * picturesLoaded inspects the image loader's thread pools by reflection, so the cache test can
 * wait until no picture work is pending.
 */
package com.callenor.tweemee.controller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import backendstub.Store;

import com.callenor.imageloader.core.ImageLoader;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.callenor.tweemee.controller.pk.PKDetailActivity;
import com.callenor.tweemee.controller.squara.HitTagActivity;
import com.callenor.tweemee.dataaccess.TMDataAccess;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.VersionUpdateDialog;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.dravotix.android.spruce.util.CommonUtil;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

/** Settings and profile jobs J72-J83 (the settings rows each open their screen in the job that uses it). */
@RunWith(TMTestRunner.class)
public class SettingJobsTest extends JobTest {

	@Test
	public void j72VersionStateAndRows() {
		MainActivity main = logIn("T1001");
		SettingActivity setting = openSettings(main);
		// The store's newest version, 1.1.0, is above the installed one, so the version row offers
		// the upgrade and the upgrade button opens the update dialog, which is cancelled here.
		assertEquals("点击升级 V1.1.0", text(setting, R.id.tv_version));
		click(setting.findViewById(R.id.btn_upgrade));
		assertTrue(dialog() instanceof VersionUpdateDialog);
		click(((VersionUpdateDialog) dialog()).btn_dialog_update_cancel);
		// The user-info row of settings opens the same profile screen the avatar opens, showing
		// the user's nickname.
		click(setting.findViewById(R.id.btn_user_info));
		settle();
		assertEquals("小蜂", text(waitFor(UserDataActivity.class), R.id.nick_name));
		// One back leaves the profile and one leaves settings, so openSettings below makes a new
		// settings screen from the main screen.
		back();
		back();

		server.store().versions.remove(1); // 1.1.0: the newest is now the installed 1.0.0
		setting = openSettings(main);
		assertEquals("已是最新版本", text(setting, R.id.tv_version));
		click(setting.findViewById(R.id.btn_upgrade));
		// With no newer version, the upgrade button opens no dialog at all.
		assertNull(dialog());
	}

	@Test
	public void j79AboutShowsTheVersion() {
		// The about screen's version reads V1.0, a shorter form than the settings row's text.
		click(openSettings(logIn("T1001")).findViewById(R.id.btn_about));
		assertEquals("V1.0", text(waitFor(AboutActivity.class), R.id.tv_version));
	}

	@Test
	public void j73WarnAndWifiOnlySwitches() {
		MainActivity main = logIn("T1001");
		SettingActivity setting = openSettings(main);
		click(setting.findViewById(R.id.btn_warn)); // the row toggles its switch
		// The Wi-Fi-only switch is clicked directly, while the warn switch is reached through its
		// row.
		click(setting.findViewById(R.id.switch_wifi));
		// Leaving and reopening settings shows that both switches were kept, not only flipped on
		// the open screen.
		back();
		setting = openSettings(main);
		assertTrue(((Switch) setting.findViewById(R.id.switch_warn)).isChecked());
		assertTrue(((Switch) setting.findViewById(R.id.switch_wifi)).isChecked());
		back();

		// tag: no cost dialog, the tag is paid at once
		click(main.findViewById(R.id.tab2));
		settle();
		ListView feed = ((PullToRefreshListView) main.findViewById(R.id.list_squre)).getRefreshableView();
		// getHeaderViewsCount is added because ListView positions count header views; adding 1
		// more picks the second feed row.
		clickItem(feed, feed.getHeaderViewsCount() + 1); // N101
		HitTagActivity hit = waitFor(HitTagActivity.class);
		settle();
		// The tag grid is looked up by the literal id 123 rather than an R.id constant; position 0
		// is its first tag.
		clickItem((GridView) hit.findViewById(123), 0); // 女神
		// The count before the click locates the new hit at index hits and proves exactly one was
		// added.
		int hits = server.store().hits.size();
		click(hit.findViewById(R.id.btn_hit_tag));
		settle();
		assertEquals(hits + 1, server.store().hits.size());
		Store.Hit tagged = server.store().hits.get(hits);
		// The new hit records the user, content, tag and a count of 1.
		assertEquals("T1001 N101 G101 1", tagged.user + " " + tagged.content + " " + tagged.tag + " " + tagged.count);
		// pictures: the phone is on mobile data, so N101's picture was not fetched
		assertEquals("", ImageLoader.getInstance().getDiskFile("oss://Picture/Content/n101.jpg"));

		// vote: on the running PK101's card, a favourite's 投票 votes at once
		waitFor(() -> current() == main);
		// The first tab holds the pager of PK cards.
		click(main.findViewById(R.id.tab1));
		settle();
		ViewPager cards = (ViewPager) main.findViewById(R.id.pager);
		cards.setCurrentItem(2, false); // after the two ads
		// The page switch is left to take effect before a card on it is clicked.
		idle();
		click(cards.findViewById(R.id.rl_fragment_pking_bg));
		PKDetailActivity detail = waitFor(PKDetailActivity.class);
		settle();
		LinearLayout favourites = (LinearLayout) detail.findViewById(R.id.ll_my_follow);
		// The first favourite's row lists its number, its name and then the vote button.
		assertTrue(texts(favourites).startsWith("001号|林小鹿|投票"));
		// Child 1 of the first favourite's row is the vote button; one click records the vote.
		click(((ViewGroup) favourites.getChildAt(0)).getChildAt(1));
		settle();
		List<Store.Vote> votes = server.store().pkTasks.get("PK101").votes;
		// The newest vote is the list's last element; it holds voter, votee and a count of 1.
		Store.Vote vote = votes.get(votes.size() - 1);
		assertEquals("T1001 M1001 1", vote.voter + " " + vote.votee + " " + vote.count);
	}

	/** Whether the image loader has no picture left to load (its executors idle). */
	private boolean picturesLoaded() {
		try {
			// The loader's engine sits in a private field named engine, so it is read by
			// reflection, and the name must match the library's.
			Field f = com.nostra13.universalimageloader.core.ImageLoader.class.getDeclaredField("engine");
			f.setAccessible(true);
			Object engine = f.get(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
			// All three engine pools are checked; a null pool, one not created yet, counts as
			// idle.
			for (String name : new String[] { "taskDistributor", "taskExecutor", "taskExecutorForCachedImages" }) {
				Field e = engine.getClass().getDeclaredField(name);
				e.setAccessible(true);
				ThreadPoolExecutor pool = (ThreadPoolExecutor) e.get(engine);
				// A pool is busy if a task is running or queued, since either could still put a
				// picture into the cache.
				if (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())) {
					return false;
				}
			}
			return true;
		} catch (ReflectiveOperationException e) {
			// A field missing under that name turns into a test failure.
			throw new AssertionError(e);
		}
	}

	@Test
	public void j74ClearCache() throws Exception {
		MainActivity main = logIn("T1001");
		click(main.findViewById(R.id.tab2)); // the square's feeds are kept in the local DB
		settle();
		// The square's own tab host switches between its feed lists; visiting the second and third
		// tabs gives the database recommend and latest content.
		TabWidget tabs = ((TabHost) main.findViewById(R.id.fragment_tab_host)).getTabWidget();
		click(tabs.getChildTabViewAt(1)); // 精选
		settle();
		click(tabs.getChildTabViewAt(2)); // 最新
		settle();
		// The fourth tab is brought up before settings is opened from the main screen.
		click(main.findViewById(R.id.tab4));
		waitFor(this::picturesLoaded); // a picture still loading would be cached after the clearing
		// A new TMDataAccess is made so the counts come from what the database holds now.
		TMDataAccess db = new TMDataAccess(true);
		// The latest list's size is kept because clearing must leave it unchanged.
		int latest = db.getLatestContentList().size();
		assertTrue(db.getRecommendList().size() > 0 && db.getFollowList().size() > 0 && latest > 0);
		SettingActivity setting = openSettings(main);
		assertTrue(text(setting, R.id.cache_size).endsWith("KB")); // the pictures loaded
		click(setting.findViewById(R.id.btn_clear));
		assertEquals("你确定清除所有缓存吗？", text(dialog(), R.id.tv_clear_huancun));
		click(dialog().findViewById(R.id.btn_dialog_rewards_positive));
		// After confirming, the size reads zero bytes straight away, with no settle between.
		assertEquals("0.0Byte", text(setting, R.id.cache_size));
		db = new TMDataAccess(true);
		// Clearing empties the recommend and follow lists, while the latest list keeps its count.
		assertEquals(0, db.getRecommendList().size() + db.getFollowList().size());
		assertEquals(latest, db.getLatestContentList().size());
		// The cache, files and external cache directories must all be empty; each path is the
		// message, so a failure names the directory.
		for (File dir : new File[] { setting.getCacheDir(), setting.getFilesDir(), setting.getExternalCacheDir() }) {
			assertEquals(dir.getPath(), 0, dir.list().length);
		}
	}

	@Test
	public void j75NewAvatarFromTheCamera() throws Exception {
		MainActivity main = logIn("T1001");
		click(main.findViewById(R.id.user_icon));
		UserDataActivity data = waitFor(UserDataActivity.class);
		settle();
		// The profile shows the seeded user's nickname, gender and phone number.
		assertEquals("小蜂|男|13900000001", text(data, R.id.nick_name) + "|" + text(data, R.id.gender) + "|" + text(data, R.id.phone_number));
		click(data.findViewById(R.id.btn_user_info));
		// The positive button of the avatar row's action sheet takes the camera path.
		click(ActionSheetView.positive);
		answerOutside(Activity.RESULT_CANCELED, null); // the camera closed without a photo: nothing to crop
		// outside() holds the intents the app sent out; none may be a crop request after the
		// cancelled camera.
		assertTrue(outside().stream().noneMatch(i -> "com.android.camera.action.CROP".equals(i.getAction())));
		click(data.findViewById(R.id.btn_user_info));
		// The second attempt answers the camera with a photo, which is then uploaded.
		cameraPhoto();
		String icon = user("T1001").icon;
		// The new key lies under Picture/Avatar/ but differs from the seeded t1001.jpg, so a fresh
		// image was stored; the key is the failure message.
		assertTrue(icon, icon.startsWith("Picture/Avatar/") && !icon.equals("Picture/Avatar/t1001.jpg"));
		// The uploaded image in the tweemee-img bucket is read back and must be 300 pixels wide.
		assertEquals(300, ImageIO.read(new ByteArrayInputStream(server.oss().get("tweemee-img", icon).bytes)).getWidth());
		// The logged-in user held by TMUserCenter carries the same new key as the server.
		assertEquals(icon, TMUserCenter.getInstance().getUser().icon);
		// The header view wraps the ImageView that shows the avatar.
		ImageView shown = ((TMHeaderView) data.findViewById(R.id.icon)).getImageView();
		// shown: the bitmap the loader read for the new key
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri("oss://" + icon,
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) shown.getDrawable()).getBitmap()));
	}

	@Test
	public void j75NoGalleryApp() {
		UserDataActivity data = profile("T1001");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app answers ACTION_PICK
		click(data.findViewById(R.id.btn_user_info));
		click(ActionSheetView.negative); // 从相册中选取
		// With no gallery app, a toast appears and the profile stays in front.
		assertEquals("本手机不支持此操作！", toast());
		assertSame(data, current());
	}

	@Test
	public void j76Nickname() {
		UserDataActivity data = profile("T1001");
		click(data.findViewById(R.id.btn_modify_nickname));
		ToChangeUserNameActivity name = waitFor(ToChangeUserNameActivity.class);
		click(name.findViewById(R.id.change_name_save_btn));
		// Saving an empty name shows a toast and changes nothing.
		assertEquals("昵称未输入", toast());
		// Spaces inside and around the name are dropped: " 小 蜂蜂 " is stored as 小蜂蜂.
		type(name.findViewById(R.id.et_to_change_name), " 小 蜂蜂 ");
		click(name.findViewById(R.id.change_name_save_btn));
		settle();
		assertEquals("修改成功", toast());
		assertEquals("小蜂蜂", user("T1001").nickName);
		// After saving, the name screen closes and the profile shows the new nickname.
		waitFor(() -> current() == data);
		assertEquals("小蜂蜂", text(data, R.id.nick_name));
	}

	@Test
	public void j77Signature() {
		UserDataActivity data = profile("T1001");
		click(data.findViewById(R.id.btn_modify_signature));
		ToChangeSignatureActivity sign = waitFor(ToChangeSignatureActivity.class);
		// The editor opens prefilled with the current signature.
		assertEquals("看好每一位努力的人", text(sign, R.id.activity_change_signature_content));
		// 51 NUL characters are replaced to make a 51-character signature; the counter reads -1,
		// which is 50 - 51, so 51 is one over the limit.
		type(sign.findViewById(R.id.activity_change_signature_content), new String(new char[51]).replace('\0', '好'));
		assertEquals("-1", text(sign, R.id.activity_change_signature_number));
		click(sign.findViewById(R.id.common_activity_title_right_iv));
		assertEquals("签名的长度超过限制", toast());
		// The refused signature never reaches the server, which keeps the old one.
		assertEquals("看好每一位努力的人", user("T1001").signature);
		type(sign.findViewById(R.id.activity_change_signature_content), "每天进步一点点");
		click(sign.findViewById(R.id.common_activity_title_right_iv));
		settle();
		assertEquals("每天进步一点点", user("T1001").signature);
		waitFor(() -> current() == data);
		// After saving, the editor closes and the profile shows the new signature.
		assertEquals("每天进步一点点", text(data, R.id.signature));
	}

	@Test
	public void j78Feedback() {
		click(openSettings(logIn("T1001")).findViewById(R.id.btn_feedback));
		FeedBackActivity feedback = waitFor(FeedBackActivity.class);
		type(feedback.findViewById(R.id.et_feed_back), "希望能加夜间模式");
		// The counter shows characters left: the text has 8 characters, so 500 - 8 = 492.
		assertEquals("492", text(feedback, R.id.tv_feed_back_number));
		click(feedback.findViewById(R.id.common_activity_title_right_iv));
		settle();
		assertEquals("感谢您的反馈", toast());
		// The newest report is the store's last; its kind, user and text are checked.
		Store.Report r = server.store().reports.get(server.store().reports.size() - 1);
		assertEquals("feedback T1001 希望能加夜间模式", r.kind + " " + r.user + " " + r.descr);
		// Sending closes feedback and returns to settings.
		waitFor(SettingActivity.class);
	}

	@Test
	public void j80BirthdayOnce() {
		// Clearing T1002's birthday in the store leaves the profile's birthday empty and the
		// picker row open to use.
		user("T1002").birthday = null;
		UserDataActivity data = profile("T1002");
		assertEquals("", text(data, R.id.birthday));
		click(data.findViewById(R.id.btn_choose_birthday));
		BirthdayActivity birthday = waitFor(BirthdayActivity.class);
		((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(1998, Calendar.JUNE, 15);
		click(birthday.findViewById(R.id.common_activity_title_right_iv));
		settle();
		waitFor(() -> current() == data);
		Calendar day = Calendar.getInstance();
		// clear() zeroes the time fields, so the expected value is local midnight of the chosen
		// day in milliseconds, stored as a string.
		day.clear();
		day.set(1998, Calendar.JUNE, 15);
		assertEquals(day.getTimeInMillis() + "", user("T1002").birthday);
		// The profile shows the same day in year-month-day form.
		assertEquals("1998-06-15", text(data, R.id.birthday));
		click(data.findViewById(R.id.btn_choose_birthday)); // set once: the row opens nothing now
		assertSame(data, current());
	}

	@Test
	public void j81City() {
		UserDataActivity data = profile("T1001");
		assertEquals("北京", text(data, R.id.city));
		click(data.findViewById(R.id.btn_choose_area));
		AreaActivity area = waitFor(AreaActivity.class);
		settle();
		ListView list = (ListView) area.findViewById(R.id.lv_area);
		// The row for 深圳 is found by scanning the adapter's City items, so the test does not rely
		// on list order.
		int row = 0;
		while (!"深圳".equals(((City) list.getAdapter().getItem(row)).name)) {
			row++;
		}
		clickItem(list, row);
		settle();
		waitFor(() -> current() == data);
		// The store keeps both the city code and the city name.
		assertEquals("440300 深圳", user("T1001").cityCode + " " + user("T1001").city);
		assertEquals("深圳", text(data, R.id.city));
	}

	@Test
	public void j82MatchArea() {
		UserDataActivity data = profile("M1001");
		assertEquals("华北赛区", text(data, R.id.match_area));
		click(data.findViewById(R.id.btn_choose_match_area));
		ToChangeMatchAreaActivity areas = waitFor(ToChangeMatchAreaActivity.class);
		settle();
		ListView list = (ListView) areas.findViewById(R.id.lv_change_match_area);
		// Four areas are listed; position 2, the third one, is stored with sid A3 and its name.
		assertEquals(4, list.getAdapter().getCount());
		clickItem(list, 2);
		settle();
		assertEquals("修改成功", toast());
		waitFor(() -> current() == data);
		assertEquals("A3 华南赛区", user("M1001").pkAreaSid + " " + user("M1001").pkAreaName);
		assertEquals("华南赛区", text(data, R.id.match_area));
	}

	@Test
	public void j83Password() {
		MainActivity main = logIn("T1001");
		click(openSettings(main).findViewById(R.id.btn_modify_pwd));
		ToChangePasswordActivity pwd = waitFor(ToChangePasswordActivity.class);
		View submit = pwd.findViewById(R.id.btn_change_password_submit);
		click(submit);
		// Submitting with every field empty gives the old-password message first.
		assertEquals("请输入您的原密码", tip());
		type(pwd.findViewById(R.id.cet_change_password_old), PASSWORD);
		type(pwd.findViewById(R.id.cet_change_password_new_first), "12345");
		click(submit);
		// Five characters fail the 6-16 length rule.
		assertEquals("密码长度应为6-16位", tip());
		type(pwd.findViewById(R.id.cet_change_password_new_first), "abcdef");
		type(pwd.findViewById(R.id.cet_change_password_new_second), "abcdeg");
		click(submit);
		assertEquals("两次密码不一致", tip());
		// After the failed local checks, the server still holds the MD5 of the old password.
		assertEquals(CommonUtil.MD5Encrypt(PASSWORD), user("T1001").password);
		type(pwd.findViewById(R.id.cet_change_password_new_second), "abcdef");
		type(pwd.findViewById(R.id.cet_change_password_old), "654321");
		click(submit);
		settle();
		// A wrong old password passes the local checks and is refused by the server, so settle
		// runs before the message is read.
		assertEquals("原密码错误", tip());
		type(pwd.findViewById(R.id.cet_change_password_old), PASSWORD);
		click(submit);
		settle();
		assertEquals("修改成功", toast());
		assertEquals(CommonUtil.MD5Encrypt("abcdef"), user("T1001").password);

		// After the change the app is back on settings; logging out from the profile and logging
		// in with abcdef proves the new password works.
		click(waitFor(SettingActivity.class).findViewById(R.id.btn_user_info));
		click(waitFor(UserDataActivity.class).findViewById(R.id.btn_logout));
		click(dialog().findViewById(R.id.btn_dialog_rewards_positive));
		submitLogin(waitFor(LoginActivity.class), user("T1001").mobilePhone, "abcdef");
		waitFor(MainActivity.class);
		assertEquals("T1001", TMUserCenter.getInstance().getUser().sid);
	}

	/** Logs in and opens the profile from the home tab's avatar. */
	private UserDataActivity profile(String sid) {
		click(logIn(sid).findViewById(R.id.user_icon));
		UserDataActivity data = waitFor(UserDataActivity.class);
		settle();
		return data;
	}

	/**
	 * Opens settings from the main screen's button and lets it load; one MainActivity can be
	 * reused for several openings.
	 */
	private SettingActivity openSettings(MainActivity main) {
		click(main.findViewById(R.id.btn_setting));
		SettingActivity setting = waitFor(SettingActivity.class);
		settle();
		return setting;
	}

	/**
	 * Reads the text of a view by id; the id must name a TextView, or the cast throws.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same as the Activity form, but looks the view up in a dialog.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
