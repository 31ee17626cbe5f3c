package com.callenor.tweemee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backendstub.BackendServer;
import backendstub.Store;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.callenor.tweemee.controller.splash.SplashActivity;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.TipsPopwindow;
import com.callenor.tweemee.widget.VersionUpdateDialog;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Base of the job tests: the app runs from SplashActivity with its own TMApplication (each test a
 * new app process, see TMTestRunner) against the backend stand-in, started once in this JVM, its
 * seed reloaded before each test ({@code server}). Use:
 *
 * <pre>
 * &#64;RunWith(TMTestRunner.class)
 * public class FooJobTest extends JobTest {
 *     &#64;Test
 *     public void foo() {
 *         MainActivity main = logIn("T1001");             // seed user, typed on LoginActivity
 *         click(main.findViewById(R.id.some_button));     // taps, then runs what is due
 *         Bar bar = waitFor(Bar.class);                    // the app started Bar: now on top, resumed
 *         type(bar.findViewById(R.id.some_edit), "好看");
 *         click(bar.findViewById(R.id.send));
 *         settle();                                        // every task answered and handled
 *         assertEquals("评论成功", tip());                  // the red/black TipsPopwindow line
 *         assertEquals(4, server.store().comments.size()); // what the server now holds
 *         back();                                          // Back key: Bar finishes, Main resumes
 *     }
 * }
 * </pre>
 *
 * Start: logIn(sid) / logIn(phone, password) (returning user: guide and coach marks seen, upgrade
 * offer declined), or the steps: returningUser(), storedLogin(sid) (a token kept from an earlier
 * run), launch(), submitLogin(..), declineUpgrade(). Run: idle(), settle(), waitFor(condition),
 * waitFor(Class), pass(ms). Act: click, clickItem, type, back, answerOutside. See: current(),
 * tip(), toast(), dialog(), texts(view), outside(), user(sid) (the server's record).
 * <p>
 * Like the system, the support follows every activity the app starts (startActivity and
 * startActivityForResult, launch modes and CLEAR_TOP): it is created and resumed on top, the one
 * below pauses and stops; a finishing activity is destroyed, its result delivered to the one that
 * started it, which resumes. The main looper's clock follows the wall clock, so delayed posts fire
 * on time (prefer settle/waitFor to pass).
 */
@Config(shadows = { RealTabHost.class, RealTabHost.Spec.class, Places.class })
public abstract class JobTest {
	/** The seed users' password (all of them) */
	public static final String PASSWORD = "123456";

	protected BackendServer server;
	/** Every activity that came on top, in order (again each time it came back on top) */
	protected final List<Activity> topActivities = new ArrayList<Activity>();
	private final List<Screen> screens = new ArrayList<Screen>();
	private final List<Screen> outside = new ArrayList<Screen>();
	/** wall clock time up to which the main looper's clock has been run */
	private long wall;

	private static class Screen {
		ActivityController<? extends Activity> controller;
		Activity caller;
		Intent intent;
		int requestCode;
		boolean resumed = true;
		boolean stopped;
	}

	@Before
	public void startBackend() {
		server = BackendServer.start();
		server.reset();
		device();
		taskPool();
	}

	/** The screens end with the test (as the process does), so that no clock of theirs runs on into the next test. */
	@After
	public void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Screen s = screens.remove(i);
			if (s.resumed) {
				s.controller.pause();
			}
			if (!s.stopped) {
				s.controller.stop();
			}
			s.controller.destroy();
		}
	}

	/**
	 * The host's part of a device the app reads: an ANDROID_ID (the app's device id) and mounted
	 * external storage, which Robolectric leaves unset.
	 */
	public static void device() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5c3a9f1e2b7d4a60");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Taps the app's icon: the launcher starts SplashActivity (TMApplication is already created). */
	protected void launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeEnvironment.getApplication().startActivity(intent);
		idle();
	}

	/**
	 * A returning user: the first-run guide of this version and the one-time coach marks (T home,
	 * M square, roll call, PK detail) count as seen.
	 */
	protected void returningUser() {
		TMUserCenter uc = TMUserCenter.getInstance();
		uc.setIsFirstOpenInVersion(false);
		uc.setHaveShowTHomeGuide(true);
		uc.setHaveShowMiJiGuide(true);
		uc.setHaveShowRollCallGuide(true);
		uc.setHaveShowDetailRollGuide(true);
	}

	/**
	 * Logs in the way a returning user does: launch, type the phone and password on LoginActivity,
	 * press the button, wait for MainActivity and its first answers, decline the upgrade offer.
	 */
	protected MainActivity logIn(String phone, String password) {
		returningUser();
		launch();
		submitLogin(waitFor(LoginActivity.class), phone, password);
		MainActivity main = waitFor(MainActivity.class);
		settle();
		declineUpgrade();
		return main;
	}

	/** Types the phone and password on the login screen and presses the login button. */
	protected void submitLogin(LoginActivity login, String phone, String password) {
		type(login.findViewById(R.id.login_account), phone);
		type(login.findViewById(R.id.login_password), password);
		click(login.findViewById(R.id.btn_login));
	}

	/** Presses the upgrade dialog's cancel button when MainActivity offers a newer version (the seed has one). */
	protected void declineUpgrade() {
		if (dialog() instanceof VersionUpdateDialog) {
			click(((VersionUpdateDialog) dialog()).btn_dialog_update_cancel);
		}
	}

	/** Logs in a seed user by sid, e.g. "M1001" or "T1001" (its phone and the seed password typed). */
	protected MainActivity logIn(String sid) {
		return logIn(user(sid).mobilePhone, PASSWORD);
	}

	/**
	 * A user logged in on an earlier run: the app's own login call (postLogin) stores the user with
	 * its token, as it does after a login; the next launch() starts from there.
	 */
	protected UserInfo storedLogin(String sid) {
		ServiceResponse<UserInfo> r = TMServiceMediator.getInstance().postLogin(user(sid).mobilePhone, CommonUtil.MD5Encrypt(PASSWORD));
		assertEquals(r.getReturnDesc(), 0, r.getReturnCode());
		return r.getResponse();
	}

	/** A tagging on the server: user hit tag on content count times, at created (epoch ms). */
	protected Store.Hit hit(String user, String content, String tag, int count, long created) {
		Store.Hit h = new Store.Hit();
		h.sid = "HX" + server.store().hits.size();
		h.user = user;
		h.content = content;
		h.owner = server.store().contents.get(content).idol;
		h.tag = tag;
		h.count = count;
		h.allPoured = "0";
		h.created = created;
		server.store().hits.add(h);
		return h;
	}

	/** A PK task on the server with model's cost, rules, joiners and votes, open and ending at end. */
	protected Store.PkTask pkTaskLike(String model, String sid, String name, long end) {
		Store.PkTask like = server.store().pkTasks.get(model);
		Store.PkTask p = new Store.PkTask();
		p.sid = sid;
		p.name = name;
		p.meeCost = like.meeCost;
		p.countVictors = like.countVictors;
		p.victoryLeastVotes = like.victoryLeastVotes;
		p.joiners = like.joiners;
		p.votes = like.votes;
		p.start = like.start;
		p.open = p.end = end;
		server.store().pkTasks.put(sid, p);
		return p;
	}

	/** The server's record of a user (the backend stand-in's live data). */
	protected Store.User user(String sid) {
		Store.User u = server.store().users.get(sid);
		assertNotNull("no user " + sid, u);
		return u;
	}

	/** The activity on top. */
	protected Activity current() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
	}

	/** Waits until an activity of that class is on top and returns it. */
	protected <T extends Activity> T waitFor(final Class<T> cls) {
		waitFor(() -> cls.isInstance(current()));
		return cls.cast(current());
	}

	/** Runs the app (main looper, started and finished activities) until the condition holds, 15 s at most. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting; on top: " + current());
			}
			sleep(10);
			idle();
		}
	}

	/**
	 * Waits until every task the screens started (doTask) has answered and the answers were handled,
	 * including the tasks those answers started.
	 */
	protected void settle() {
		final TaskPool pool = taskPool();
		waitFor(() -> pool.busy.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * ViewModelManager's task pool, replaced (at each test's start) by one that counts the tasks it
	 * was given until each has run and posted its answer: ThreadPoolExecutor.getTaskCount misses a
	 * task just handed to a worker thread.
	 */
	private static TaskPool taskPool() {
		try {
			Field f = ViewModelManager.class.getDeclaredField("pool");
			f.setAccessible(true);
			if (!(f.get(ViewModelManager.manager()) instanceof TaskPool)) {
				f.set(ViewModelManager.manager(), new TaskPool());
			}
			return (TaskPool) f.get(ViewModelManager.manager());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class TaskPool extends ThreadPoolExecutor {
		final AtomicInteger busy = new AtomicInteger();

		TaskPool() {
			super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "task");
				t.setDaemon(true);
				return t;
			});
		}

		@Override
		public void execute(Runnable task) {
			busy.incrementAndGet();
			super.execute(task);
		}

		@Override
		protected void afterExecute(Runnable task, Throwable t) {
			busy.decrementAndGet();
		}
	}

	/** Lets the app run for that long. */
	protected void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/**
	 * Brings the main looper's clock up to the wall clock, runs what is due there (task answers,
	 * delayed posts, frames) and follows the activities started and finished meanwhile.
	 */
	protected void idle() {
		boolean changed = true;
		while (changed) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wall == 0 ? 0 : now - wall));
			wall = now;
			changed = closeFinished() | followStarted();
		}
	}

	private boolean followStarted() {
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		for (IntentForResult s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null;) {
			started.add(0, s); // taken newest first
		}
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		for (IntentForResult s : started) {
			Screen below = top();
			Screen screen = new Screen();
			screen.caller = below == null ? null : below.controller.get();
			screen.intent = s.intent;
			screen.requestCode = s.requestCode;
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(s.intent, 0);
			ActivityInfo info = resolved == null ? null : resolved.activityInfo;
			if (info == null && s.intent.getComponent() != null && s.intent.getComponent().getPackageName().equals(pkg)) {
				fail("activity not declared in the manifest: " + s.intent.getComponent().getClassName());
			}
			if (info == null || !info.packageName.equals(pkg)) {
				outside.add(screen);
				continue;
			}
			if (reuse(info, s.intent)) {
				continue;
			}
			if (below != null && below.resumed) {
				below.controller.pause();
				below.resumed = false;
			}
			screen.controller = Robolectric.buildActivity(activityClass(info.name), s.intent).setup();
			screens.add(screen);
			onTop(below == null ? null : below.controller.get(), screen.controller.get());
			if (below != null && !below.stopped) {
				below.controller.stop();
				below.stopped = true;
			}
		}
		return !started.isEmpty();
	}

	/**
	 * The system's launch modes: FLAG_ACTIVITY_CLEAR_TOP or singleTask finishes what is above an
	 * instance already there; singleTask/singleTop (mode or flag) then give it the intent (onNewIntent).
	 */
	private boolean reuse(ActivityInfo info, Intent intent) {
		boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		boolean keep = singleTop || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
		boolean clearTop = keep && !singleTop || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		int at = -1;
		for (int i = screens.size() - 1; i >= 0 && at < 0; i--) {
			Activity a = screens.get(i).controller.get();
			if (a.getClass().getName().equals(info.name) && !a.isFinishing()) {
				at = i;
			}
		}
		if (at < 0 || !clearTop && at != screens.size() - 1) {
			return false;
		}
		for (int i = at + 1; i < screens.size(); i++) {
			screens.get(i).controller.get().finish();
		}
		if (!keep) {
			screens.get(at).controller.get().finish();
			return false;
		}
		screens.get(at).controller.newIntent(intent);
		return true;
	}

	private boolean closeFinished() {
		boolean changed = false;
		for (int i = screens.size() - 1; i >= 0; i--) {
			Screen s = screens.get(i);
			Activity a = s.controller.get();
			if (!a.isFinishing()) {
				continue;
			}
			boolean wasTop = i == screens.size() - 1;
			if (wasTop) {
				onTop(a, i > 0 ? screens.get(i - 1).controller.get() : null);
			}
			if (s.resumed) {
				s.controller.pause();
			}
			if (!s.stopped) {
				s.controller.stop();
			}
			s.controller.destroy();
			screens.remove(i);
			changed = true;
			if (s.requestCode >= 0 && s.caller != null && !s.caller.isDestroyed()) {
				shadowOf(s.caller).receiveResult(s.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			}
			Screen top = top();
			if (wasTop && top != null && !top.resumed && !top.controller.get().isFinishing()) {
				if (top.stopped) {
					top.controller.restart();
				}
				top.controller.resume();
				top.resumed = true;
				top.stopped = false;
			}
		}
		return changed;
	}

	private void onTop(Activity from, Activity to) {
		if (to != null) {
			topActivities.add(to);
		}
		topChanged(from, to);
	}

	/** Called when another activity comes on top (to is null when none is left), before from is stopped or destroyed. */
	protected void topChanged(Activity from, Activity to) {
	}

	/** What the app started that no activity of its own handles (camera, gallery, browser, installer), oldest first. */
	protected List<Intent> outside() {
		List<Intent> intents = new ArrayList<Intent>();
		for (Screen s : outside) {
			intents.add(s.intent);
		}
		return intents;
	}

	/** A finger's drag over a view from fromY to toY (up when toY is smaller), in ten moves. */
	protected void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Scrolls the list to its end and pulls it up, as a user asking for more does, then takes its answers. */
	protected void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		list.setSelection(list.getAdapter().getCount() - 1);
		idle();
		drag(ptr, ptr.getHeight() * 0.8f, ptr.getHeight() * 0.1f);
		waitFor(() -> !ptr.isRefreshing()); // the footer has gone: the next page is in
		settle();
	}

	/** The rows of a list that are neither header nor footer. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The last start of another app (camera, gallery, crop, browser). */
	protected Intent lastOutside() {
		List<Intent> started = outside();
		assertFalse(started.isEmpty());
		return started.get(started.size() - 1);
	}

	/** The colour of a view's background in the view's present state (the shape its selector shows). */
	protected static int shade(View v) {
		return ((GradientDrawable) v.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	/** A photo the camera took or the gallery holds: a real JPEG file. */
	protected static File picture(File f) throws Exception {
		BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				img.setRGB(x, y, (x * 255 / 640) << 16 | (y * 255 / 480) << 8 | 0x60);
			}
		}
		f.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** In the photo action sheet just opened: 拍照, the camera app takes the photo, the user crops it. */
	protected void cameraPhoto() throws Exception {
		click(ActionSheetView.positive);
		Intent camera = lastOutside();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		answerOutside(Activity.RESULT_OK, null);
		crop();
	}

	/** The crop app answers with the square picture asked for, then the screen's upload ends. */
	protected void crop() throws InterruptedException {
		Intent crop = lastOutside();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		int side = crop.getIntExtra("outputX", 0);
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), side, side, true);
		answerOutside(Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("OSSFile upload")) {
				t.join();
			}
		}
		settle();
	}

	/** Answers the last start of another app made for a result, as that app does (e.g. the picked picture). */
	protected void answerOutside(int resultCode, Intent data) {
		for (int i = outside.size() - 1; i >= 0; i--) {
			Screen s = outside.get(i);
			if (s.requestCode >= 0) {
				outside.remove(i);
				shadowOf(s.caller).receiveResult(s.intent, resultCode, data);
				idle();
				return;
			}
		}
		fail("no start of another app for a result");
	}

	private Screen top() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(String name) {
		try {
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError("no activity class " + name);
		}
	}

	/** Presses the Back key on the activity on top. */
	protected void back() {
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Types into an EditText as a user does (replacing its text). */
	protected void type(View field, String text) {
		EditText edit = (EditText) field;
		edit.requestFocus();
		edit.setText(text);
		idle();
	}

	/** Taps a view (it must be shown and enabled) and lets the app react. */
	protected void click(View view) {
		assertNotNull(view);
		assertTrue("not visible: " + view, view.isShown());
		assertTrue("not enabled: " + view, view.isEnabled());
		view.performClick();
		idle();
	}

	/** Taps the row at that position of a list (positions count header rows, as the list's listener does). */
	protected void clickItem(AbsListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			row = list.getAdapter().getView(position, null, list);
		}
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The text of the last TipsPopwindow (the red or black tip line) shown, or null. */
	protected String tip() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return w instanceof TipsPopwindow ? ((TipsPopwindow) w).tv_head_view.getText().toString() : null;
	}

	/** The text of the last toast shown, or null. */
	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The dialog shown last of those still showing, or null. */
	protected Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** All texts shown in a view tree, in order, separated by "|" (e.g. texts(dialog().getWindow().getDecorView())). */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(b.length() > 0 ? "|" : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
