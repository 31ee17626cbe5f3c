/*
 * Robolectric job tests for a content's media. One test views a card's picture full-screen, saves
 * it to external storage and compares the saved bytes with the stub's stored object. Another
 * routes straight to ImageShowerActivity and checks that it shows the picture. The video test
 * posts a content through the app's uploader and service call, using a clip and cover made by the
 * host's ffmpeg. It then relaunches, finds that content first in the latest feed and plays it.
 * waitForPicture tells a loaded bitmap from a resource placeholder.
 */
package com.callenor.tweemee.controller.squara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.VideoView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.TouchImageViewActivity;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.utils.oss.OSSUploader;
import com.dravotix.android.mvvm.appbase.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** J29 play a content's video, J30 view a picture full-screen and save it. */
@RunWith(TMTestRunner.class)
public class MediaJobTest extends SquareJobs {

	/** Waits until the image view shows a loaded picture, not its placeholder. */
	private void waitForPicture(ImageView image) {
		// Robolectric's drawable shadow reports -1 when a drawable was not made from a resource
		// id, so placeholders do not count.
		waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void j30PictureFullScreenAndSaved() throws Exception {
		// Without a mounted state the save has no external storage to write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card
		View card = card(square("T1001"), 1);
		ImageView picture = (ImageView) card.findViewById(R.id.img_content);
		waitForPicture(picture);
		click(picture);
		TouchImageViewActivity viewer = waitFor(TouchImageViewActivity.class);
		waitFor(() -> viewer.findViewById(R.id.loading).getVisibility() == View.GONE);
		waitForPicture((ImageView) viewer.findViewById(R.id.touch_image_view_sample_image));
		click(viewer.findViewById(R.id.btn_save));
		assertEquals("已保存到 TweeMee 文件夹下了哦 ", tip());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "TweeMee").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("image_\\d+\\.jpg"));
		// The saved file must hold exactly the bytes stored in the stub's tweemee-img bucket under
		// the content's key.
		assertArrayEquals(server.oss().get("tweemee-img", "Picture/Content/n101.jpg").bytes, Files.readAllBytes(saved[0].toPath()));
		click(viewer.findViewById(R.id.touch_image_view_sample_image)); // a tap closes it
		assertTrue(current() instanceof MainActivity);
	}

	@Test
	public void unreachedImageShowerShowsThePicture() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("bitmapUrl", "Picture/Content/n101.jpg");
		// Opens the screen through Route with the logged-in MainActivity as origin and the
		// picture's key as bitmapUrl.
		Route.route().nextController(logIn("T1001"), ImageShowerActivity.class.getName(), Route.WITHOUT_RESULTCODE, params);
		waitForPicture((ImageView) waitFor(ImageShowerActivity.class).findViewById(R.id.iv_photo));
	}

	/** Runs ffmpeg (the device's own tools do not exist here: the host makes the test media). */
	private static File ffmpeg(File out, String... args) throws Exception {
		// Three fixed leading words, the args, then the output path: two args give an array of 6.
		String[] cmd = new String[args.length + 4];
		cmd[0] = "ffmpeg";
		cmd[1] = "-v";
		cmd[2] = "error";
		System.arraycopy(args, 0, cmd, 3, args.length);
		cmd[cmd.length - 1] = out.getPath();
		// inheritIO sends ffmpeg's errors to the test output; any exit code but 0 fails the test.
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
		return out;
	}

	@Test
	public void j29PlayContentVideo() throws Exception {
		// M1001 posted a video on an earlier run, through the app's own uploader and call
		storedLogin("M1001");
		File dir = Files.createTempDirectory("video").toFile();
		// One second of a 160x120 test pattern at 10 fps, encoded as mpeg4; -y overwrites an
		// existing file.
		File video = ffmpeg(new File(dir, "v.mp4"), "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "1", "-pix_fmt", "yuv420p", "-c:v", "mpeg4", "-y");
		// Extracts the clip's first frame as the JPEG cover.
		File cover = ffmpeg(new File(dir, "v.jpg"), "-i", video.getPath(), "-frames:v", "1", "-y");
		String videoKey = "Video/Content/1700000000000M1001cv0.mp4";
		String coverKey = "Picture/Content/1700000000000M1001cp0.jpg";
		// Atomic because the callbacks may run off the test thread.
		AtomicInteger uploaded = new AtomicInteger();
		SaveCallback done = new SaveCallback() {
			@Override
			public void onSuccess(String key) {
				uploaded.incrementAndGet();
			}

			@Override
			public void onProgress(String key, int current, int total) {
			}

			@Override
			public void onFailure(String key, OSSException e) {
				// Any upload failure fails the test from inside the callback.
				throw new AssertionError(e);
			}
		};
		new OSSUploader().uploaderVideo(video.getPath(), videoKey, done);
		new OSSUploader().uploaderPic(cover.getPath(), coverKey, done);
		// Both uploads must succeed before the content is posted with their keys.
		waitFor(() -> uploaded.get() == 2);
		String sid = TMServiceMediator.getInstance().postContent("TP1", "看我跳舞", null, videoKey, coverKey).getResponse().sid;

		// Starts the app again as a returning user, so the feed is loaded fresh from the stub.
		returningUser();
		launch();
		MainActivity main = waitFor(MainActivity.class);
		settle();
		declineUpgrade();
		click(main.findViewById(R.id.tab2));
		// With null it waits for any loaded feed before switching to the 最新 tab.
		feed(main, null);
		click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2)); // 最新
		// Waits until the newly posted content is the first card.
		View card = card(feed(main, sid), 1);
		assertTrue(texts(card).contains("看我跳舞"));
		waitForPicture((ImageView) card.findViewById(R.id.img_content)); // the cover
		click(card.findViewById(R.id.iv_play));
		VideoView player = (VideoView) card.findViewById(R.id.video_content);
		waitFor(() -> player.getVisibility() == View.VISIBLE);
		File played = new File(shadowOf(player).getVideoPath());
		// The player's file must hold the same bytes as the uploaded clip.
		assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(played.toPath()));
		// Robolectric never prepares media itself, so the prepared callback is fired by hand with
		// a null player.
		shadowOf(player).getOnPreparedListener().onPrepared(null); // the media player has it ready
		idle();
		assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
		// Once playback starts, the cover is hidden and the loading view is gone.
		assertEquals(View.INVISIBLE, card.findViewById(R.id.img_content).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.loading).getVisibility());
	}
}
