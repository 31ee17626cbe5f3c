/*
 * Drives the new post's picture and video flows end to end under Robolectric. Every test reaches
 * the post screen through openPublish, which logs in as M1001, and opens the camera screen through
 * openCamera. From there a test takes a picture, records and trims a clip, or picks from the media
 * store. Most tests end by reading the post screen's private localFilePath and probing that file.
 * DeviceMedia's shadow classes replace the phone's media parts: install must run before each test
 * and uninstall after it, and the gallery tests create and scan their files before any screen
 * opens.
 */
package com.callenor.tweemee.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.publish.ChoosepictureActivity;
import com.callenor.tweemee.controller.publish.ChoosevideoActivity;
import com.callenor.tweemee.controller.publish.PublishNewContentActivity;
import com.callenor.tweemee.controller.publish.ViewPagerActivity;
import com.callenor.tweemee.controller.squara.ChangeTopicActivity;
import com.callenor.tweemee.video.core.VideoConfig;
import com.callenor.tweemee.widget.pullandloadrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** J34-J37: the post's picture or video from the camera or the gallery (DeviceMedia plays the phone's parts). */
@RunWith(TMTestRunner.class)
@Config(shadows = { DeviceMedia.Cameras.class, DeviceMedia.Recorder.class, DeviceMedia.Retriever.class, DeviceMedia.Player.class })
public class MediaJobsTest extends JobTest {

	@Before
	public void phone() {
		// Runs before any screen opens, so every shadow created during the test sees a freshly
		// installed DeviceMedia.
		DeviceMedia.install();
	}

	@After
	public void off() {
		// Lets state such as the cameraBusy flag set in one test not leak into the next.
		DeviceMedia.uninstall();
	}

	/** J34: the front camera with the torch asked for, a picture, submitted: the post shows the square picture. */
	@Test
	public void takesAPictureForThePost() {
		PublishNewContentActivity publish = openPublish();
		CameraActivity camera = openCamera(publish);
		// One click changes both the button's label and the flash mode in the held camera's
		// parameters; the next two lines check each.
		click(camera.findViewById(R.id.btn_flash_mode));
		assertEquals("关闭", text(camera, R.id.btn_flash_mode_tv));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, heldCamera(camera).getParameters().getFlashMode());
		// Switching reopens the camera, so ShadowCamera records id 1 as the last opened one, and
		// the screen reports by toast that this camera cannot use the flash mode just chosen.
		click(camera.findViewById(R.id.btn_change_camera_position));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals("当前摄像头不支持闪光灯模式", toast());

		click(camera.findViewById(R.id.btn_start));
		waitFor(() -> camera.findViewById(R.id.btn_back).isShown()); // SavePictureTask wrote it: retake or submit
		// The same button that took the picture now submits it, so the flow returns to the post
		// screen.
		click(camera.findViewById(R.id.btn_start));
		waitFor(PublishNewContentActivity.class);

		String path = ReflectionHelpers.getField(publish, "localFilePath");
		// Both conditions sit in one assertion with the path as its message, so a failure prints
		// the path that was actually stored.
		assertTrue(path, path.startsWith(publish.getExternalFilesDir(null) + "/video/") && path.endsWith("cp0.jpg"));
		// The test reads entries 0 and 1 as the picture's two sides; 960 by 960 means the camera
		// frame was cut to a square.
		int[] picture = DeviceMedia.probe(path);
		assertEquals(960, picture[0]);
		assertEquals(960, picture[1]);
		Bitmap shown = ((BitmapDrawable) ((ImageView) publish.findViewById(R.id.iv_publish_new_content)).getDrawable()).getBitmap();
		// Checks the post screen's preview bitmap keeps the square shape rather than its exact
		// size.
		assertEquals(shown.getWidth(), shown.getHeight());
	}

	/** J34 with the phone turned the other way on its side: the front camera's picture for the post. */
	@Test
	public void takesAFrontPictureWithThePhoneOnItsSide() {
		// Set before any activity is built, so the camera screen starts with the display already
		// rotated.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		PublishNewContentActivity publish = openPublish();
		CameraActivity camera = openCamera(publish);
		click(camera.findViewById(R.id.btn_change_camera_position));
		click(camera.findViewById(R.id.btn_start));
		waitFor(() -> camera.findViewById(R.id.btn_back).isShown());
		click(camera.findViewById(R.id.btn_start));
		waitFor(PublishNewContentActivity.class);
		String path = ReflectionHelpers.getField(publish, "localFilePath");
		// Only the file name is checked here: the rotated capture must still be saved and handed
		// back to the post.
		assertTrue(path, path.endsWith("cp0.jpg"));
	}

	/** J34 when another app holds the camera. */
	@Test
	public void busyCameraIsReported() {
		// Must be set before openCamera, because the camera is opened as the screen starts.
		DeviceMedia.cameraBusy = true;
		openCamera(openPublish());
		// Polled rather than read once, since the failure toast may appear only after openCamera
		// has returned.
		waitFor(() -> "打开相机失败，请确认是否有足够的权限".equals(toast()));
	}

	/**
	 * J35 (after J34's recording): about 6 s filmed by the back camera, trimmed on EditeVideoActivity from 1 s on
	 * for the timeline's shortest span (3 s): the post gets a square H.264 clip of that span.
	 */
	@Test
	public void recordsAndTrimsAVideoForThePost() {
		PublishNewContentActivity publish = openPublish();
		CameraActivity camera = openCamera(publish);
		// Switches the camera screen to video mode, so btn_start starts and stops recording
		// instead of taking a picture.
		click(camera.findViewById(R.id.video));
		View start = camera.findViewById(R.id.btn_start);
		// Marks when recording began, so the pause below can top the recording up to a fixed
		// length.
		long began = System.currentTimeMillis();
		click(start);
		waitFor(() -> start.isClickable()); // stop is allowed after 3.3 s
		// Sleeps whatever is left of 6400 ms since the first click. For example, if the stop
		// button became clickable 3400 ms after the start, this passes 3000 ms more, giving the
		// six-second clip the timeline counts.
		pass(6400 - (System.currentTimeMillis() - began));
		click(start);
		waitFor(() -> camera.findViewById(R.id.btn_back).isShown());
		click(start);

		EditeVideoActivity edit = waitFor(EditeVideoActivity.class);
		SurfaceView surface = edit.findViewById(R.id.surface);
		// Calls each registered surface callback by hand, since nothing else creates the surface
		// under Robolectric.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder()); // the window gives the player its surface
		}
		LinearLayout timeline = edit.findViewById(R.id.timer_line);
		// Thumbnails are ImageViews and the end marker is added after them, so a last child that
		// is not an ImageView means loading has finished.
		waitFor(() -> timeline.getChildCount() > 0 && !(timeline.getChildAt(timeline.getChildCount() - 1) instanceof ImageView));
		assertEquals(6 + 1, timeline.getChildCount()); // a thumbnail a second, then the end
		// The timeline spreads MAX_DURATION milliseconds over one screen width, so scrolling by
		// width × 1100 / MAX_DURATION pixels moves the start to 1100 ms. Multiplying before
		// dividing keeps the integer result from collapsing to zero.
		edit.findViewById(R.id.sv_timer_line).scrollTo(VideoConfig.getScreenWidth(edit) * 1100 / VideoConfig.MAX_DURATION, 0); // from 1.1 s
		SeekBar span = edit.findViewById(R.id.seek);
		long now = SystemClock.uptimeMillis();
		span.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, span.getHeight() / 2f, 0));
		// A press and release at x = 0 puts the bar at its left end, which the assertion below
		// reads as progress 0.
		span.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, span.getHeight() / 2f, 0)); // the shortest span
		// Lets the seek bar's listener and any posted updates run before the progress is read.
		idle();
		assertEquals(0, span.getProgress());
		click(edit.findViewById(R.id.btn_tv_next));
		// Taken before waiting, because the dialog object is still needed after the flow has left
		// the editing screen.
		ProgressDialog progress = (ProgressDialog) dialog();
		waitFor(PublishNewContentActivity.class);

		assertEquals(100, progress.getProgress());
		// Lines beginning with "frame=" under the videoshell tag show that the processing step
		// logged its running status.
		assertTrue(ShadowLog.getLogsForTag("videoshell").stream().anyMatch(l -> l.msg.startsWith("frame=")));
		String path = ReflectionHelpers.getField(publish, "localFilePath");
		assertTrue(path, path.endsWith("cv0.mp4"));
		int[] trimmed = DeviceMedia.probe(path);
		assertEquals(480, trimmed[0]);
		assertEquals(480, trimmed[1]);
		// The third entry is the clip's length in milliseconds: 3000 ± 150 matches the shortest
		// span of 3 s.
		assertEquals(3000, trimmed[2], 150);
		assertTrue(((ImageView) publish.findViewById(R.id.iv_publish_new_content)).getDrawable() instanceof BitmapDrawable);
	}

	/** J36: folders, the popup, one picture at most, the preview, the chosen path back to the post. */
	@Test
	public void picksAPictureFromTheGallery() {
		// Two folders are used so the folder popup has more than one entry to list and switch
		// between.
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		// The last argument increases from file to file, so IMG_2 and then the screenshot are
		// newer than IMG_1; the grids below rely on that order.
		File first = DeviceMedia.photo(camera, "IMG_1.jpg", 320, 240, 1700000000000L);
		File second = DeviceMedia.photo(camera, "IMG_2.jpg", 240, 320, 1700000100000L);
		// Scanning registers each file with the media store, which the picture chooser reads
		// instead of the folders themselves.
		DeviceMedia.scan(first);
		DeviceMedia.scan(second);
		DeviceMedia.scan(DeviceMedia.photo(shots, "Screenshot_1.jpg", 320, 480, 1700000200000L));
		PublishNewContentActivity publish = openPublish();
		click(openCamera(publish).findViewById(R.id.btn_local));

		ChoosepictureActivity choose = waitFor(ChoosepictureActivity.class);
		GridView grid = choose.findViewById(R.id.id_gridView);
		waitFor(() -> grid.getAdapter() != null);
		// All three pictures from both folders appear before any folder is chosen.
		assertEquals(3, grid.getAdapter().getCount());
		click(choose.findViewById(R.id.btn));
		// Submitting with nothing selected only shows a tip and keeps the chooser open.
		assertEquals("你尚未选择任何图片", tip());

		click(choose.findViewById(R.id.id_choose_dir));
		PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = folders.getContentView().findViewById(R.id.id_list_dir);
		idle();
		// Each folder contributes its name and then its count, so position 1 in the list is the
		// Camera folder.
		assertEquals("Screenshots|1张|Camera|2张", texts(list));
		clickItem(list, 1);
		assertTrue(!folders.isShowing());
		assertEquals("Camera", text(choose, R.id.id_choose_dir));
		assertEquals(2, grid.getAdapter().getCount()); // newest first: IMG_2, IMG_1
		idle();
		// The grid's children exist only after layout, which the idle() just above lets happen.
		click(grid.getChildAt(0).findViewById(R.id.id_item_select));
		click(grid.getChildAt(1).findViewById(R.id.id_item_select)); // one at most: IMG_1 replaces IMG_2

		// Tapping the image rather than the select mark opens the preview, starting at IMG_2.
		click(grid.getChildAt(0).findViewById(R.id.id_item_image));
		ViewPagerActivity preview = waitFor(ViewPagerActivity.class);
		// "1/2" is the position among the Camera folder's two pictures; the right button shows one
		// chosen out of at most one.
		assertEquals("1/2", text(preview, R.id.common_activity_title_middle_tv));
		assertEquals("完成(1/1)", text(preview, R.id.common_activity_title_right_iv));
		click(preview.findViewById(R.id.ll_select)); // IMG_2 shown and chosen instead
		click(preview.findViewById(R.id.common_activity_title_right_iv));

		waitFor(PublishNewContentActivity.class);
		assertEquals(second.getAbsolutePath(), ReflectionHelpers.getField(publish, "localFilePath"));
		Bitmap shown = ((BitmapDrawable) ((ImageView) publish.findViewById(R.id.iv_publish_new_content)).getDrawable()).getBitmap();
		// IMG_2 was made 240 wide and 320 high, so the bitmap shown on the post is taller than it
		// is wide.
		assertTrue(shown.getHeight() > shown.getWidth());
	}

	/** J37: the videos the store holds; a clip under 3 s is refused, a longer one opens the trimming. */
	@Test
	public void picksAVideoFromTheGallery() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		// A 2000 ms clip, below the 3 s minimum the chooser enforces, and a 4000 ms clip above it.
		File shortClip = DeviceMedia.clip(dir, "VID_1.mp4", 2000, 160, 120, 1700000000000L);
		File longClip = DeviceMedia.clip(dir, "VID_2.mp4", 4000, 160, 120, 1700000100000L);
		DeviceMedia.scan(shortClip);
		DeviceMedia.scan(longClip);
		CameraActivity camera = openCamera(openPublish());
		// Video mode must be on before btn_local, so that it opens the video chooser rather than
		// the picture chooser.
		click(camera.findViewById(R.id.video));

		click(camera.findViewById(R.id.btn_local));
		ChoosevideoActivity choose = waitFor(ChoosevideoActivity.class);
		GridView grid = choose.findViewById(R.id.id_gridView);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		click(choose.findViewById(R.id.btn));
		assertEquals("你尚未选择任何视频", tip());
		idle();
		// Index 1 is VID_1, the two-second clip.
		click(grid.getChildAt(1).findViewById(R.id.id_item_image)); // newest first: VID_2, VID_1
		click(choose.findViewById(R.id.btn));
		waitFor(CameraActivity.class);
		// The chooser closes and the camera screen shows a toast refusing a clip shorter than
		// three seconds.
		assertEquals("所选视频不得小于三秒", toast());

		// The camera screen is reused for the second attempt, so a refusal does not end the flow.
		click(camera.findViewById(R.id.btn_local));
		ChoosevideoActivity again = waitFor(ChoosevideoActivity.class);
		GridView grid2 = again.findViewById(R.id.id_gridView);
		waitFor(() -> grid2.getAdapter() != null);
		idle();
		click(grid2.getChildAt(0).findViewById(R.id.id_item_image));
		click(again.findViewById(R.id.btn));
		EditeVideoActivity edit = waitFor(EditeVideoActivity.class);
		// The chosen file reaches the editing screen as the videoPath extra.
		assertEquals(longClip.getAbsolutePath(), edit.getIntent().getStringExtra("videoPath"));
		LinearLayout timeline = edit.findViewById(R.id.timer_line);
		waitFor(() -> timeline.getChildCount() == 5); // the clip's 4 thumbnails, then the end
	}

	/** M1001 opens Square, its send button, the first topic: the new post's screen. */
	private PublishNewContentActivity openPublish() {
		MainActivity main = logIn("M1001");
		click(main.findViewById(R.id.tab2));
		settle();
		click(main.findViewById(R.id.btn_send));
		ChangeTopicActivity topics = waitFor(ChangeTopicActivity.class);
		settle();
		// Picks list position 1 from the topic list's inner ListView, returned by
		// getRefreshableView.
		clickItem(((PullToRefreshListView) topics.findViewById(R.id.list_change_topic)).getRefreshableView(), 1);
		return waitFor(PublishNewContentActivity.class);
	}

	/** The post's picture button: CameraActivity, its camera opened (unless it cannot be). */
	private CameraActivity openCamera(PublishNewContentActivity publish) {
		click(publish.findViewById(R.id.iv_publish_new_content));
		CameraActivity camera = waitFor(CameraActivity.class);
		// Gives the camera screen 150 ms of clock time before the test acts on it.
		pass(150);
		return camera;
	}

	/** The camera the screen holds open. */
	private static Camera heldCamera(CameraActivity camera) {
		// Reads the private mCamera field by reflection, since the screen offers no getter.
		return ReflectionHelpers.getField(camera, "mCamera");
	}

	// Reads a TextView's current text as a plain String for the assertions.
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
