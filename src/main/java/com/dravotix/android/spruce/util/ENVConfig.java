/*
 * Holds process-wide configuration in static fields. configurationEnvironment must run first: it
 * keeps the application context and opens private SharedPreferences named after the package.
 * setEnvironmentConfig then reads key=value properties from a raw resource as UTF-8, and getString
 * looks them up with a default.
 */
package com.dravotix.android.spruce.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 运行环境配置: the app's SharedPreferences and the settings file (Java properties in a raw
 * resource).
 */
public class ENVConfig {
	public static SharedPreferences sp;
	private static Context appContext;
	private static final Properties config = new Properties();

	public static void configurationEnvironment(Context context) {
		appContext = context.getApplicationContext();
		sp = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
	}

	public static void setEnvironmentConfig(int rawResId) {
		try {
			InputStream in = appContext.getResources().openRawResource(rawResId);
			// Repeated loads add to the same Properties, and a later file overrides equal keys.
			config.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			// A failure, including a call made before configurationEnvironment, is only logged,
			// and lookups then return their defaults.
			LogUtil.e("ENVConfig", "environment config not loaded: " + e);
		}
	}

	public static String getString(String key, String def) {
		return config.getProperty(key, def);
	}
}
