/*
 * Stores objects and lists as Gson JSON strings under a key in ENVConfig.sp, so
 * ENVConfig.configurationEnvironment must have run first. commit writes each value before the
 * method returns.
 */
package com.dravotix.android.spruce.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 把对象以JSON保存在ENVConfig.sp中.
 */
public class PersistenceUtil {
	private static final Gson gson = new Gson();

	public static void saveObjectToSharePreferences(Object obj, String key) {
		ENVConfig.sp.edit().putString(key, gson.toJson(obj)).commit();
	}

	/** The stored object, or "" when nothing (readable) is stored. */
	public static Object getObjectFromSharePreferences(String key, Class<?> cls) {
		String json = ENVConfig.sp.getString(key, "");
		try {
			// An empty stored string means nothing was saved; it, a null result from Gson, and any
			// parse error all end as "".
			Object obj = json.length() == 0 ? null : gson.fromJson(json, cls);
			return obj == null ? "" : obj;
		} catch (Exception e) {
			return "";
		}
	}

	public static void saveListToSharePreferences(List<?> list, String key) {
		ENVConfig.sp.edit().putString(key, gson.toJson(list)).commit();
	}

	/** The stored list, or an empty one. */
	public static <T> List<T> getListFromSharePreferences(String key, Type type) {
		List<T> list = null;
		try {
			// Gson may return null or throw for missing or unreadable data; either way the caller
			// gets a new empty list.
			list = gson.fromJson(ENVConfig.sp.getString(key, ""), type);
		} catch (Exception e) {
		}
		return list == null ? new ArrayList<T>() : list;
	}
}
