/*
 * Boots the app process: onCreate stores the static instance, loads environment settings, starts
 * logging, puts the logged-in user's token and sid into the HTTP headers, registers view models,
 * prepares the local database, starts network location, configures OSS and the image loader, reads
 * display metrics, sets up analytics and SMS, and starts MeeManager. The static fields (display
 * sizes, OSS buckets, isApplicationRunning) are filled by onCreate and hold their defaults before
 * it runs. Location results go from onLocationChanged into TMUserCenter, this object's cityName
 * and a broadcast limited to this package.
 */
package com.callenor.tweemee.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.smssdk.SMSSDK;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.util.ENVConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.callenor.imageloader.core.ImageLoader;
import com.callenor.imageloader.core.ImageLoaderConfiguration;
import com.callenor.imageloader.core.assist.QueueProcessingType;
import com.callenor.tweemee.R;
import com.callenor.tweemee.dataaccess.TMDataAccess;
import com.callenor.tweemee.service.TMServiceMediator;
import com.callenor.tweemee.service.models.SignatureOss;
import com.callenor.tweemee.utils.LogUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TMApplication extends Application implements AMapLocationListener {

	public static float density;
	public static int screenHeidth;
	public static int windowWidth;
	public static int windowHeidth;

	public static float scaleDesity;

	public String cityName;
	public double latitude;
	public double longitude;
	public String mapAddress;
	public static OSSBucket imgUploadOSSBucket;
	public static OSSBucket imgDownloadOSSBucket;
	public static OSSBucket videoUploadOSSBucket;
	public static OSSBucket videoDownLoadOSSBucket;

	public static OSSBucket oldVideoDownLoadOSSBucket;

	private static Application instance;
	private Context mContext;

	public static boolean isApplicationRunning;
	private LocationManagerProxy mLocationManagerProxy;
	private AMapLocation aMapLocation;

	public String getCityName() {
		return cityName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any init step, so code called during startup can already reach this
		// object through getIntance.
		instance = this;
		mContext = getApplicationContext();
		isApplicationRunning = true;
		initConfig();
		LogUtil.initialize(mContext, 1442490812, 126435452);
		initServiceMediator();
		initMVVM();
		initDB();
		startLocation();
		initImageLoader();
		// Runs after initImageLoader, so the static display sizes are still zero while the image
		// loader is being configured.
		initContentDisplay();
		//友盟统计代码
		MobclickAgent.setSessionContinueMillis(1000*30);	
	 
		MobclickAgent.openActivityDurationTrack(false);    
		AnalyticsConfig.enableEncrypt(true); 
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		runningMee();
	}

	/**
	 * Returns null until onCreate has run, and callers must cast the result to reach fields such
	 * as cityName.
	 */
	public static Application getIntance() {
		return instance;
	}

	/**
	 * The token and sid headers are set only when a user is logged in; with no user, only the
	 * default headers from setHttpHeader are applied.
	 */
	public void initServiceMediator() {
		TMServiceMediator.getInstance().setHttpHeader(mContext);
		if (TMUserCenter.getInstance().getUser() != null) {
			String token = "";
			String sid = "";
			if (TMUserCenter.getInstance().getUser() == null) {
				token = "";
			} else {
				token = TMUserCenter.getInstance().getUser().token;
			}
			if (TMUserCenter.getInstance().getUser() == null) {
				sid = "";
			} else {
				sid = TMUserCenter.getInstance().getUser().sid;
			}
			TMServiceMediator.getInstance().setHttpHeaderToken(token, sid);
		}
	}

	public void initConfig() {

		ENVConfig.configurationEnvironment(mContext);
		ENVConfig.setEnvironmentConfig(R.raw.environment_config);

	}

	/**
	 * Reads the default display size in pixels and the density values from resources. Both
	 * windowWidth and windowHeidth receive the width and screenHeidth the height, so a 1080x1920
	 * display gives 1080, 1080 and 1920.
	 */
	private void initContentDisplay() {

		Point outSize = new Point();
		((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getSize(outSize);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		density = dm.density;
		scaleDesity = dm.scaledDensity;
		windowHeidth = windowWidth = outSize.x;
		screenHeidth = outSize.y;

	}

	/**
	 * Every OSS request is signed by the server through tokengen, with a private default ACL. The
	 * download buckets are given custom host ids from TMConfigCenter, while the upload buckets use
	 * the global host.
	 */
	private void initImageLoader() {
		TokenGenerator tokengen = new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders,
					String resource) {

				String signature = null;
				// The string to sign joins method, MD5, content type and date with newlines, then
				// appends the OSS headers and resource with no separator. It is URL-encoded and
				// sent to signatureOSS, which blocks until the server replies. Null is returned
				// when the reply has no SignatureOss, and an empty string when encoding fails.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				try {
					// 对签名内容进行utf8编码
					content = URLEncoder.encode(content, "UTF-8");
					ServiceResponse<SignatureOss> responseM = TMServiceMediator
							.getInstance().signatureOSS(content);
					SignatureOss signatureOss = responseM.getResponse();
					if (signatureOss != null) {
						signature = signatureOss.signature;
					}
				} catch (UnsupportedEncodingException e) {
					signature = "";
					e.printStackTrace();
				}

				return signature;

			}
		};
		OSSClient.setGlobalDefaultTokenGenerator(tokengen);
		OSSClient
				.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
		OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
		OSSClient.setApplicationContext(getApplicationContext());
		// 上传使用
		imgUploadOSSBucket = new OSSBucket(TMConfigCenter.OSS_BUCKET_NAME_IMAGE);
		imgUploadOSSBucket.setBucketACL(AccessControlList.PRIVATE);
		// 显示图片使用
		imgDownloadOSSBucket = new OSSBucket(
				TMConfigCenter.OSS_BUCKET_NAME_IMAGE);
		imgDownloadOSSBucket.setBucketHostId(TMConfigCenter.IMG_HOSTID);
		// 上传使用
		videoUploadOSSBucket = new OSSBucket(
				TMConfigCenter.OSS_BUCKET_NAME_VIDEO);
		// 下载使用
		videoDownLoadOSSBucket = new OSSBucket(
				TMConfigCenter.OSS_BUCKET_NAME_VIDEO);
		videoDownLoadOSSBucket.setBucketHostId(TMConfigCenter.VIDEO_HOSTID);
		// 旧的视频bucket
		oldVideoDownLoadOSSBucket = new OSSBucket(
				"scc-bj");
		oldVideoDownLoadOSSBucket
				.setBucketHostId("oss-cn-beijing.aliyuncs.com");

		// The result is in KB. With a 256 MB heap, 0.1 * 268435456 / 1024 rounds to 26214, and
		// diskCacheSize is passed 26214 * 1024 = 26843136.
		int memCacheSize = setMemCacheSizePercent(0.1f);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(memCacheSize * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Turns a fraction of the maximum heap into KB. Any fraction below 0.01 or above 0.8 throws
	 * IllegalArgumentException before any memory is read.
	 */
	public int setMemCacheSizePercent(float percent) {
		if (percent < 0.01f || percent > 0.8f) {
			throw new IllegalArgumentException(
					"setMemCacheSizePercent - percent must be "
							+ "between 0.01 and 0.8 (inclusive)");
		}
		int memCacheSize = Math.round(percent
				* Runtime.getRuntime().maxMemory() / 1024);
		return memCacheSize;
	}

	public void initMVVM() {
		ViewModelManager.manager().addViewModelPlist(
				TMViewModelPlist.hashMap);

	}

	/**
	 * Configures TMDataAccess with the name, version and bundled raw resource, copies the database
	 * file, then opens a connection only to create all tables and closes it again.
	 */
	public void initDB() {
		String databaseName = "tweemee.db";
		int databaseVersoin = 2;
		int resourceID = R.raw.tweemee;
		TMDataAccess.initDB(mContext, databaseName, databaseVersoin,
				resourceID);
		TMDataAccess.copyDatabaseFile();
		TMDataAccess dataAccess = new TMDataAccess(false);
		dataAccess.createAllTables();
		dataAccess.closeDataBase();
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes, so on a device this flag stays
		// true until the process is killed.
		isApplicationRunning = false;
		super.onTerminate();
	}

	/**
	 * MeeManager is started before it is given this application as its context.
	 */
	public void runningMee() {
		MeeManager.getInstance().start();
		MeeManager.getInstance().setContext(this);
	}

	/**
	 * The null check keeps a second call from registering another listener and timeout while a
	 * request is active. It asks for "lbs" updates every 2000 ms or 15 m with GPS off, then posts
	 * a 30 s timeout check to the main-thread handler.
	 */
	public void startLocation() {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.requestLocationData(
					"lbs", 2000, 15, this);
			mLocationManagerProxy.setGpsEnable(false);
			// 30秒内未定位成功则停止定位
			handler.postDelayed(new Thread() {
				@Override
				public void run() {
					// Any callback, even one with an error code, sets aMapLocation, so this
					// timeout stops updates unless the last callback within 30 s was a fix.
					if (aMapLocation == null
							|| aMapLocation.getAMapException().getErrorCode() != 0) {
						stopLocation();
					}
				}
			}, 30000);
		}
	}

	/**
	 * Resetting the proxy to null makes a second call, such as the timeout after a fix already
	 * stopped updates, do nothing.
	 */
	public void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	/**
	 * Field initializers run when the application object is constructed on the main thread, so
	 * this handler exists before onCreate calls startLocation and posts to the main looper.
	 */
	private Handler handler = new Handler();

	/**
	 * These android.location callbacks are empty; this class acts only on the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {

	}

	@Override
	public void onProviderEnabled(String s) {

	}

	@Override
	public void onProviderDisabled(String s) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Stored even for failed callbacks, because the timeout in startLocation reads it.
		aMapLocation = location;
		if (aMapLocation != null) {
			if (aMapLocation.getAMapException().getErrorCode() == 0) {
				TMUserCenter.getInstance().latitude = aMapLocation
						.getLatitude();
				TMUserCenter.getInstance().longitude = aMapLocation
						.getLongitude();
				String city = aMapLocation.getCity();
				// Bundle.getString returns null when the "desc" extra is missing, which leaves
				// mapAddress null.
				String address = aMapLocation.getExtras().getString("desc");
				TMUserCenter.getInstance().cityName = city;
				TMUserCenter.getInstance().mapAddress = address;
				cityName = city;
				Intent intent = new Intent();
				intent.setAction("com.dravotix.android.mongo.LOCATION");
				intent.setPackage(mContext.getPackageName());
				intent.putExtra("latitude",
						String.valueOf(aMapLocation.getLatitude()));
				intent.putExtra("longitude",
						String.valueOf(aMapLocation.getLongitude()));
				intent.putExtra("city", aMapLocation.getCity());

				mContext.sendBroadcast(intent);
				// A fix at latitude 39.9 that has a "desc" address stops updates. A fix without
				// "desc" leaves mapAddress null, so updates keep arriving every 2 s.
				if(TMUserCenter.getInstance().latitude!=0&&TMUserCenter.getInstance().mapAddress!=null)
				{
                    stopLocation();					
				}
			}
		}
	}
}
