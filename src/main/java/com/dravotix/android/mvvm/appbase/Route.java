package com.dravotix.android.mvvm.appbase;

import android.app.Activity;
import android.content.Intent;

import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.HashMap;

/**
 * 路由: starts a controller by class name and hands it a task method and params. The params stay
 * in memory (they may hold view models); the intent carries only their key.
 */
public class Route {
	public static final int WITHOUT_RESULTCODE = -1;
	private static Route route;

	public static synchronized Route route() {
		if (route == null) {
			route = new Route();
		}
		return route;
	}

	public void nextController(Activity from, String className, int requestCode) {
		nextController(from, className, requestCode, null, null);
	}

	public void nextController(Activity from, String className, int requestCode, HashMap<String, ?> params) {
		nextController(from, className, requestCode, null, params);
	}

	public void nextController(Activity from, String className, int requestCode, String method, HashMap<String, ?> params) {
		Intent intent = new Intent();
		if (method != null || params != null) {
			intent.putExtra(ViewModelManager.ROUTE_KEY, ViewModelManager.manager().putRoute(method, params));
		}
		nextControllerWithIntent(from, className, requestCode, intent);
	}

	/** The intent's flags and extras arrive unchanged. */
	public void nextControllerWithIntent(Activity from, String className, int requestCode, Intent intent) {
		intent.setClassName(from, className);
		if (requestCode == WITHOUT_RESULTCODE) {
			from.startActivity(intent);
		} else {
			from.startActivityForResult(intent, requestCode);
		}
	}
}
