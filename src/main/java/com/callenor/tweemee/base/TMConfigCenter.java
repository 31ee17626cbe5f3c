/*
 * Static settings read once from the environment config, each with a default for when its key is
 * missing. They are read when the class is first used, so the config must be loaded before that.
 * isOfficialAccount checks a sid against a comma-separated list of sids.
 */
package com.callenor.tweemee.base;

import com.dravotix.android.spruce.util.ENVConfig;

/**
 * 应用配置, read from res/raw/environment_config (loaded by TMApplication.initConfig before this
 * class is first used).
 */
public class TMConfigCenter {

	public static String baseUrl = ENVConfig.getString("baseUrl", "http://127.0.0.1:18765");

	public static String OSS_BUCKET_NAME_IMAGE = ENVConfig.getString("ossBucketImage", "tweemee-img");
	public static String OSS_BUCKET_NAME_VIDEO = ENVConfig.getString("ossBucketVideo", "tweemee-video");
	public static String IMG_HOSTID = ENVConfig.getString("imgHostId", "img.oss.local");
	public static String VIDEO_HOSTID = ENVConfig.getString("videoHostId", "video.oss.local");

	public static String APP_STORE_RES = ENVConfig.getString("appStoreRes", "official");

	public static String kWeixinAppKey = ENVConfig.getString("weixinAppKey", "");
	public static String kWeixinAppSecret = ENVConfig.getString("weixinAppSecret", "");

	/** comma-separated sids of the official accounts */
	private static String officialAccounts = ENVConfig.getString("officialAccounts", "");

	/**
	 * A null or empty sid returns false before the list is split.
	 */
	public static boolean isOfficialAccount(String sid) {
		if (sid == null || sid.length() == 0) {
			return false;
		}
		for (String s : officialAccounts.split(",")) {
			// Entries are trimmed, so with the list "a, b" the sid "b" matches.
			if (s.trim().equals(sid)) {
				return true;
			}
		}
		return false;
	}
}
