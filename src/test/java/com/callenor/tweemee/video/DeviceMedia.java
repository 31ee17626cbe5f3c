package com.callenor.tweemee.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's camera and media parts, which Robolectric lacks, for the capture and gallery jobs:
 * a back camera with a torch and a front one, whose pictures are a real JPEG of a test scene; a
 * recorder that writes what it filmed as a real H.264/AAC file; a decoder (metadata, frames, the
 * player's size and prepared events) that reads real files; the media store a gallery fills. The
 * media is made and read by Debian's ffmpeg. Use:
 * {@code @Config(shadows = {DeviceMedia.Cameras.class, DeviceMedia.Recorder.class, DeviceMedia.Retriever.class, DeviceMedia.Player.class})},
 * install() before the app runs, uninstall() after.
 */
public class DeviceMedia {

	/** true: the camera is held by another app (Camera.open fails) */
	public static boolean cameraBusy;
	private static Store store;

	public static void install() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		for (int id = 0; id < 2; id++) {
			ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30,
					CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30,
					640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		store = Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
		cameraBusy = false;
	}

	public static void uninstall() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		cameraBusy = false;
		store.shutdown();
	}

	/** The media scanner: puts a picture (.jpg) or video (.mp4) file into the media store, as a gallery holds it. */
	public static void scan(File file) {
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
		row.put(MediaStore.MediaColumns.SIZE, file.length());
		Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		if (file.getName().endsWith(".mp4")) {
			table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			row.put(MediaStore.Video.Media.DURATION, probe(file.getPath())[2]);
		}
		RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
	}

	/** A photo of the test scene (JPEG, w x h) taken at that time (ms). */
	public static File photo(File dir, String name, int w, int h, long time) {
		File f = new File(dir, name);
		dir.mkdirs();
		ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h, "-frames:v", "1", f.getPath());
		f.setLastModified(time);
		return f;
	}

	/** A clip of the test scene with a tone, that many ms long (H.264/AAC, w x h), made at that time (ms). */
	public static File clip(File dir, String name, long millis, int w, int h, long time) {
		File f = new File(dir, name);
		dir.mkdirs();
		String d = String.valueOf(millis / 1000.0);
		ffmpeg("-f", "lavfi", "-i", "testsrc=duration=" + d + ":size=" + w + "x" + h + ":rate=10", "-f", "lavfi", "-i", "sine=duration=" + d,
				"-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", f.getPath());
		f.setLastModified(time);
		return f;
	}

	/** width, height, duration (ms) of a media file, or null when it holds none. */
	public static int[] probe(String path) {
		String out;
		try {
			out = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height:format=duration",
					"-of", "default=nw=1", path), "UTF-8");
		} catch (IOException e) {
			return null;
		}
		int[] info = new int[3];
		for (String line : out.split("\n")) {
			String[] kv = line.trim().split("=");
			if (kv.length == 2 && !kv[1].equals("N/A")) {
				int i = Arrays.asList("width", "height", "duration").indexOf(kv[0]);
				if (i >= 0) {
					info[i] = i < 2 ? Integer.parseInt(kv[1]) : (int) Math.round(Double.parseDouble(kv[1]) * 1000);
				}
			}
		}
		return info[0] > 0 ? info : null;
	}

	/** The frame at that time, scaled to fit w x h when w > 0, or null. */
	static Bitmap frame(String path, long timeUs, int w, int h) {
		List<String> cmd = new ArrayList<String>(Arrays.asList("ffmpeg", "-v", "error", "-ss", String.valueOf(timeUs / 1e6), "-i", path, "-frames:v", "1"));
		if (w > 0) {
			cmd.addAll(Arrays.asList("-vf", "scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease"));
		}
		cmd.addAll(Arrays.asList("-f", "image2pipe", "-c:v", "png", "-"));
		try {
			byte[] png = run(cmd.toArray(new String[0]));
			return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
		} catch (IOException e) {
			return null;
		}
	}

	static byte[] ffmpeg(String... args) {
		List<String> cmd = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
		cmd.addAll(Arrays.asList(args));
		try {
			return run(cmd.toArray(new String[0]));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs a command, returns its output; IOException when it fails. */
	private static byte[] run(String... cmd) throws IOException {
		Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = p.getInputStream()) {
			in.transferTo(out);
			if (p.waitFor() != 0) {
				throw new IOException("failed: " + String.join(" ", cmd));
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return out.toByteArray();
	}

	/** The cameras: the back one has a torch; a picture is a JPEG of the scene at the picture size. */
	@Implements(Camera.class)
	public static class Cameras extends ShadowCamera {
		private static byte[] scene;

		@RealObject
		private Camera real;

		@Implementation
		protected static Camera open(int cameraId) {
			if (cameraBusy) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(cameraId);
		}

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters p = super.getParameters();
			if ((Integer) ReflectionHelpers.getField(this, "id") == 0) {
				((ShadowParameters) Shadow.extract(p)).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
			}
			return p;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			if (scene == null) {
				Camera.Size size = getParameters().getPictureSize();
				scene = ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + size.width + "x" + size.height, "-frames:v", "1", "-f", "image2pipe", "-c:v", "mjpeg", "-");
			}
			if (shutter != null) {
				shutter.onShutter();
			}
			if (jpeg != null) {
				jpeg.onPictureTaken(scene, real);
			}
		}
	}

	/** The recorder: on stop, the output file holds the scene filmed from start to stop at the set size. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		private long started;

		@Implementation
		protected void start() {
			super.start();
			started = System.currentTimeMillis();
		}

		@Implementation
		protected void stop() {
			super.stop();
			File out = new File(getOutputPath());
			clip(out.getParentFile(), out.getName(), System.currentTimeMillis() - started, getVideoWidth(), getVideoHeight(), System.currentTimeMillis());
		}
	}

	/** The decoder behind MediaMetadataRetriever: metadata and frames of the real file. */
	@Implements(MediaMetadataRetriever.class)
	public static class Retriever extends ShadowMediaMetadataRetriever {
		private String path;
		private int[] info;

		@Implementation
		protected void setDataSource(String path) {
			info = probe(path);
			if (info == null) {
				throw new IllegalArgumentException("setDataSource failed: " + path);
			}
			this.path = path;
		}

		@Implementation
		protected String extractMetadata(int keyCode) {
			switch (keyCode) {
			case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
				return String.valueOf(info[0]);
			case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
				return String.valueOf(info[1]);
			case MediaMetadataRetriever.METADATA_KEY_DURATION:
				return String.valueOf(info[2]);
			default:
				return null;
			}
		}

		@Implementation
		protected Bitmap getFrameAtTime(long timeUs, int option) {
			return frame(path, timeUs, 0, 0);
		}

		@Implementation(minSdk = Build.VERSION_CODES.R)
		protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, MediaMetadataRetriever.BitmapParams params) {
			return frame(path, timeUs, dstWidth, dstHeight);
		}
	}

	/** The player: plays any real media file; after prepare() it reports the video's size, then that it is prepared. */
	@Implements(MediaPlayer.class)
	public static class Player extends ShadowMediaPlayer {
		private int[] info;

		@Override
		public void doSetDataSource(DataSource dataSource) {
			info = probe((String) ReflectionHelpers.getField(dataSource, "dataSource"));
			if (info != null) {
				addMediaInfo(dataSource, new MediaInfo(info[2], 0));
			}
			super.doSetDataSource(dataSource);
		}

		@Implementation
		protected void prepare() {
			super.prepare();
			postEvent((mp, smp) -> {
				MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
				if (size != null) {
					size.onVideoSizeChanged(mp, info[0], info[1]);
				}
				smp.invokePreparedListener();
			});
		}
	}

	/** The media store's images and video tables (MediaStore.AUTHORITY), empty at first. */
	public static class Store extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			for (String table : new String[] { "images", "video" }) {
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, date_modified INTEGER, _size INTEGER, duration INTEGER)");
			}
			return true;
		}

		/** content://media/external/images/media → images */
		private static String table(Uri uri) {
			return uri.getPathSegments().get(1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return db.update(table(uri), values, selection, selectionArgs);
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return db.delete(table(uri), selection, selectionArgs);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public void shutdown() {
			db.close();
		}
	}
}
