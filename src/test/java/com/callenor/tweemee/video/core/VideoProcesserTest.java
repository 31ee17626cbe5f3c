/*
 * Runs VideoProcesser's whole save job against real ffmpeg and ffprobe started as separate
 * processes, so both tools must be on the PATH. The first test builds a 4 s source, runs crop,
 * trim and scale over an output file that already exists, and then measures the result. The second
 * test feeds a file that is not a video and expects a VideoException with no completion callback.
 * run() is the helper that starts the tools, gathers their output and checks their exit codes.
 */
package com.callenor.tweemee.video.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.callenor.tweemee.TMTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The video save job: VideoProcesser's command run by FfmpegController on Debian's ffmpeg. */
@RunWith(TMTestRunner.class)
@Config(application = Application.class)
public class VideoProcesserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void trimsCropsAndScalesOverAnOldOutput() throws Exception {
		File in = new File(tmp.getRoot(), "in.mp4");
		// Generates a 4 s, 320×240, 15 fps test pattern with a sine tone as H.264/AAC; -shortest
		// ends the file with the shorter of the two streams.
		run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=4:size=320x240:rate=15", "-f", "lavfi",
				"-i", "sine=duration=4", "-shortest", "-c:v", "libx264", "-c:a", "aac", in.getPath());
		final File out = new File(tmp.getRoot(), "out.mp4");
		// Pre-fills the output with three bytes, so the job has to replace an existing file rather
		// than create a new one.
		Files.write(out.toPath(), new byte[] { 1, 2, 3 });
		final List<Integer> progress = new ArrayList<Integer>();
		final List<String> completed = new ArrayList<String>();

		VideoProcesser processer = new VideoProcesser(new VideoProcesser.VideoProgressListener() {
			@Override
			public void onProcess(int time) {
				progress.add(time);
			}

			@Override
			public void onProcessComplete(String outFilePath) {
				completed.add(outFilePath);
			}
		});
		processer.setCropRegion(200, 200, 10, 10);
		// The expected 1.9–2.2 s result shows that the second argument is a length: 1000 ms to an
		// end time of 2000 ms would have given about 1 s.
		processer.setClipTime(1000, 2000);
		processer.setScale(VideoConfig.MAX_TARGET_WIDTH);
		processer.processVideoData(RuntimeEnvironment.getApplication(), in.getPath(), out.getPath());

		assertEquals(1, completed.size());
		assertFalse(progress.isEmpty());
		// With csv=p=0, ffprobe prints just "width,height" for the first video stream.
		assertEquals("480,480", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=p=0", out.getPath()));
		double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out.getPath()));
		assertTrue("duration " + seconds, seconds > 1.9 && seconds < 2.2);
	}

	@Test
	public void aSourceFfmpegCannotReadIsNoCompletedVideo() throws Exception {
		File in = new File(tmp.getRoot(), "in.mp4");
		// Plain text with a video's file name, so ffmpeg fails on reading the input.
		Files.write(in.toPath(), "not a video".getBytes("UTF-8"));
		final List<String> completed = new ArrayList<String>();
		VideoProcesser processer = new VideoProcesser(new VideoProcesser.VideoProgressListener() {
			@Override
			public void onProcess(int time) {
			}

			@Override
			public void onProcessComplete(String outFilePath) {
				completed.add(outFilePath);
			}
		});
		processer.setCropRegion(200, 200, 10, 10);
		processer.setClipTime(1000, 2000);
		try {
			processer.processVideoData(RuntimeEnvironment.getApplication(), in.getPath(), new File(tmp.getRoot(), "out.mp4").getPath());
			// Reached only if processVideoData returns normally; a VideoException skips it and
			// passes.
			fail("ffmpeg failed, yet processing ended normally");
		} catch (VideoException expected) {
		}
		assertTrue(completed.toString(), completed.isEmpty());
	}

	private static String run(String... cmd) throws Exception {
		// Merging stderr into stdout puts a failing tool's error text into the assertion message
		// below.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		// Reads all output before waitFor, so the child process cannot stall on a full output
		// pipe.
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		assertEquals(out.toString(), 0, p.waitFor());
		return out.toString().trim();
	}
}
