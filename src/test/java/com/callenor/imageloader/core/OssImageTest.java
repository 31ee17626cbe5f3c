package com.callenor.imageloader.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import backendstub.BackendServer;
import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.callenor.imageloader.core.assist.QueueProcessingType;
import com.callenor.imageloader.core.listener.ImageLoadingListener;
import com.callenor.tweemee.AppEnv;
import com.callenor.tweemee.R;
import com.callenor.tweemee.Wait;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.util.ENVConfig;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.callenor.tweemee.TMTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures stored through the OSS stand-in in the backend stand-in and shown by the image loader
 * as "oss://key", set up as TMApplication does (signed by the backend, UIL with an MD5 disk cache).
 */
@RunWith(TMTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OssImageTest {

	private Application app;
	private OSSBucket bucket;
	private final Map<String, String> results = new HashMap<String, String>();

	@Before
	public void setUp() {
		app = AppEnv.init();
		BackendServer.start().reset();
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String method, String md5, String type, String date, String ossHeaders, String resource) {
				try {
					// The string to sign is method, MD5, type and date, each followed by a
					// newline, then the OSS headers directly followed by the resource, URL-encoded
					// for the query.
					String data = URLEncoder.encode(method + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource, "UTF-8");
					// Uses the baseUrl that AppEnv.init loaded; the GET completes before getData
					// returns the body.
					String body = NetworkAccess.httpRequest(ENVConfig.getString("baseUrl", "") + "/service/oss/signature?data=" + data, "GET", null).getData();
					return JsonParser.parseString(body).getAsJsonObject().get("signature").getAsString();
				} catch (Exception e) {
					// Any network or JSON failure returns null rather than throwing out of the
					// generator.
					return null;
				}
			}
		});
		// Bucket name and host id come from the environment config, with "" when a key is missing.
		bucket = new OSSBucket(ENVConfig.getString("ossBucketImage", ""));
		bucket.setBucketHostId(ENVConfig.getString("imgHostId", ""));
		// The 10 MiB disk cache is 10 * 1024 * 1024 = 10485760 bytes, with files named by MD5,
		// newest requests first and worker threads at lowered priority.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(10 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).build());
	}

	/**
	 * Uploads one picture, reads it back through OSSData and displays it, then expects a
	 * disk-cache file for that URI and "" for a URI never loaded.
	 */
	@Test
	public void uploadedPictureIsReadBackAndShown() throws Exception {
		byte[] png = upload("Picture/Content/a.jpg", 40, 30);
		assertArrayEquals(png, new OSSData(bucket, "Picture/Content/a.jpg").get());

		// The 40x30 result shows the loader decoded the stored PNG at its real size.
		assertEquals("done 40x30", show("oss://Picture/Content/a.jpg", false));
		assertTrue(new File(ImageLoader.getInstance().getDiskFile("oss://Picture/Content/a.jpg")).isFile());
		assertEquals("", ImageLoader.getInstance().getDiskFile("oss://Picture/Content/none.jpg"));
	}

	@Test
	public void wifiOnlyOffWifiServesTheCacheAndFetchesNothing() throws Exception {
		// Both pictures exist remotely, but only cached.jpg is displayed before leaving Wi-Fi.
		upload("Picture/Content/cached.jpg", 20, 20);
		upload("Picture/Content/remote.jpg", 30, 30);
		assertEquals("done 20x20", show("oss://Picture/Content/cached.jpg", false));
		// Clearing only memory makes the next display of cached.jpg come from the disk cache.
		ImageLoader.getInstance().clearMemoryCache();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network becomes a connected mobile link, so Wi-Fi-only loads may not
		// download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

		assertEquals("done 20x20", show("oss://Picture/Content/cached.jpg", true));
		// With no Wi-Fi, an uncached image fails with NETWORK_DENIED and leaves no disk file.
		assertEquals("failed NETWORK_DENIED", show("oss://Picture/Content/remote.jpg", true));
		assertEquals("", ImageLoader.getInstance().getDiskFile("oss://Picture/Content/remote.jpg"));

		// Back on Wi-Fi, the same Wi-Fi-only call downloads the image, giving 30x30.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("done 30x30", show("oss://Picture/Content/remote.jpg", true));
	}

	/** Uploads a PNG of that size the way OSSUploader does and returns its bytes. */
	private byte[] upload(final String key, int w, int h) throws Exception {
		// Solid-colour bitmap written as a lossless PNG into the cache dir and named by size, e.g.
		// 40x30.png.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		File file = new File(app.getCacheDir(), w + "x" + h + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		OSSFile ossFile = new OSSFile(bucket, key);
		ossFile.setUploadFilePath(file.getPath(), "image/jpg");
		ossFile.enableUploadCheckMd5sum();
		// Records "saved" or the failure text under the key; after the wait, only "saved" passes.
		ossFile.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				results.put(key, "saved");
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException e) {
				results.put(key, "failed " + e);
			}
		});
		Wait.until(() -> results.containsKey(key));
		assertEquals("saved", results.get(key));
		// The written file's bytes are the content later compared with what OSS returns.
		return Files.readAllBytes(file.toPath());
	}

	/** Displays uri with options like ImageDisplayHelper's and returns how loading ended. */
	private String show(final String uri, boolean onlyWifi) {
		// The same placeholder is used while loading and on failure, memory and disk caching are
		// on, and the bucket is handed to the downloader as its extra.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_content)
				.showImageOnFail(R.drawable.default_content).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).extraForDownloader(bucket).build();
		// Drops an earlier outcome for this URI, since the second test shows remote.jpg twice and
		// the wait would otherwise end at once.
		results.remove(uri);
		// UIL holds the view weakly: keep it reachable, or a collected view cancels the load.
		ImageView view = new ImageView(app);
		// The trailing onlyWifi flag and context govern whether a network fetch is allowed, which
		// the second test checks.
		ImageLoader.getInstance().displayImage(uri, view, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				results.put(uri, "failed " + failReason.getType());
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				results.put(uri, "done " + loadedImage.getWidth() + "x" + loadedImage.getHeight());
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				results.put(uri, "cancelled");
			}
		}, onlyWifi, app);
		Wait.until(() -> results.containsKey(uri));
		// Placed after the wait, so the view stays reachable for the whole load.
		Reference.reachabilityFence(view);
		return results.get(uri);
	}
}
