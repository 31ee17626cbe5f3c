/*
 * Converts between JSON text and Java objects with one shared Gson instance. The plain variants
 * return Gson's result directly and let its parse exceptions reach the caller. The variants that
 * take a ServiceResponse store the result as that response's payload through set instead.
 */
package com.dravotix.android.spruce.jsonhandler;

import com.dravotix.android.spruce.service.ServiceResponse;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON解析 (Gson). The methods that fill a ServiceResponse leave its response null when the text is
 * empty or cannot be parsed.
 */
public class JsonHandler {
	private static final Gson gson = new Gson();

	public static <T> T jsonToObject(String json, Class<T> cls) {
		// Gson returns null for null or empty text and throws on malformed JSON.
		return gson.fromJson(json, cls);
	}

	public static <T> void jsonToObject(String json, Class<T> cls, ServiceResponse<?> resp) {
		set(resp, json, cls);
	}

	public static List<?> jsonToList(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static void jsonToList(String json, Type type, ServiceResponse<?> resp) {
		set(resp, json, type);
	}

	public static <T> T jsonToMap(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static void jsonToMap(String json, Type type, ServiceResponse<?> resp) {
		set(resp, json, type);
	}

	public static void jsonToBoolean(String json, ServiceResponse<Boolean> resp) {
		set(resp, json, Boolean.class);
	}

	public static String objectToJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * The unchecked cast lets one helper fill a response of any type argument. The catch is empty,
	 * so a failed parse leaves the payload unchanged.
	 */
	@SuppressWarnings("unchecked")
	private static void set(ServiceResponse<?> resp, String json, Type type) {
		try {
			((ServiceResponse<Object>) resp).setResponse(gson.fromJson(json, type));
		} catch (Exception e) {
		}
	}
}
