package com.dravotix.android.mvvm.taskpool;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dravotix.android.mvvm.appbase.Controller;
import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.spruce.service.Field_Method_Parameter_Annotation;
import com.dravotix.android.spruce.service.ServiceResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理控制层与ViewModel的绑定, 路由参数和任务池. Tasks run on a thread pool; their results come back
 * on the main looper, and only to a controller that is still bound.
 */
public class ViewModelManager {
	private static final String TAG = "ViewModelManager";
	/** Intent extra that carries the key of the route data kept here (the data itself stays in memory) */
	public static final String ROUTE_KEY = "mvvm_route_key";
	private static final String FAILED = "请求失败，请稍后再试";

	private static ViewModelManager manager;
	private final HashMap<String, String> plist = new HashMap<String, String>();
	private final Map<String, Object[]> routes = Collections.synchronizedMap(new HashMap<String, Object[]>());
	private final Map<String, Controller> controllers = Collections.synchronizedMap(new HashMap<String, Controller>());
	private final AtomicInteger ids = new AtomicInteger();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "task-" + ids.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized ViewModelManager manager() {
		if (manager == null) {
			manager = new ViewModelManager();
		}
		return manager;
	}

	/** 注册 控制层类名 -> ViewModel类名 */
	public synchronized void addViewModelPlist(HashMap<String, String> controllerToViewModel) {
		plist.putAll(controllerToViewModel);
	}

	/** Keeps a route's method and params for the controller it starts; returns the key for the intent. */
	public String putRoute(String method, HashMap<String, ?> params) {
		String key = "route-" + ids.incrementAndGet();
		routes.put(key, new Object[] { method, params });
		return key;
	}

	/**
	 * Binds a new view model to a controller in its onCreate and fills its parameters from the
	 * route. alreadyBindBaseViewModel and then the route's task are posted, so they run after the
	 * controller's onCreate has returned and before any task result.
	 */
	@SuppressWarnings("unchecked")
	public ViewModel bind(final Controller controller, Intent intent) {
		Object[] route = intent == null ? null : routes.get(intent.getStringExtra(ROUTE_KEY));
		final String method = route == null ? null : (String) route[0];
		final HashMap<String, ?> params = route == null ? null : (HashMap<String, ?>) route[1];
		final ViewModel vm = newViewModel(controller.getClass());
		vm.viewModelId = "vm-" + ids.incrementAndGet();
		vm.parameters = new HashMap<String, Object>();
		if (params != null) {
			vm.parameters.putAll(params);
		}
		controller.setViewModel(vm);
		controllers.put(vm.viewModelId, controller);
		handler.post(new Runnable() {
			public void run() {
				if (controllers.get(vm.viewModelId) != controller) {
					return;
				}
				controller.alreadyBindBaseViewModel();
				if (method != null) {
					controller.doTask(method, params);
				}
			}
		});
		return vm;
	}

	/** 控制层销毁后调用: later results for its view model are dropped. */
	public void unbind(ViewModel vm) {
		if (vm != null) {
			Controller controller = controllers.remove(vm.viewModelId);
			// a controller destroyed to be recreated with the same intent keeps its route
			if (controller instanceof Activity && ((Activity) controller).isFinishing()) {
				routes.remove(((Activity) controller).getIntent().getStringExtra(ROUTE_KEY));
			}
		}
	}

	private synchronized ViewModel newViewModel(Class<?> controllerClass) {
		String name = plist.get(controllerClass.getName());
		if (name == null && !plist.isEmpty()) {
			// no entry: <package of the registered view models>.<name without "Activity">ViewModel
			String any = plist.values().iterator().next();
			name = any.substring(0, any.lastIndexOf('.') + 1) + controllerClass.getSimpleName().replace("Activity", "") + "ViewModel";
		}
		try {
			return (ViewModel) Class.forName(name).newInstance();
		} catch (Exception e) {
			Log.w(TAG, "no view model for " + controllerClass.getName() + ": " + e);
			return new ViewModel();
		}
	}

	/**
	 * 执行任务: the view model's service object runs its public method named method off the UI
	 * thread; the annotation's args name the params for its parameters, in order. params null
	 * means the view model's parameters. The controller then gets refreshData or
	 * requestFailedHandle on the main thread.
	 */
	public TaskToken doTask(final ViewModel vm, final String method, HashMap<String, ?> params) {
		final TaskToken token = new TaskToken();
		token.method = method;
		token.viewModelId = vm == null ? null : vm.viewModelId;
		final HashMap<String, ?> p = params == null && vm != null ? vm.parameters : params;
		pool.execute(new Runnable() {
			public void run() {
				final ServiceResponse<?> resp = runTask(vm, method, p);
				token.requestUrl = resp.getOperatCode();
				handler.post(new Runnable() {
					public void run() {
						deliver(token, vm, resp);
					}
				});
			}
		});
		return token;
	}

	private ServiceResponse<?> runTask(ViewModel vm, String method, HashMap<String, ?> params) {
		ServiceResponse<?> resp = null;
		try {
			Object service = vm == null ? null : vm.getServiceMediator();
			Method m = service == null ? null : findMethod(service.getClass(), method);
			if (m == null) {
				Log.e(TAG, "no task " + method);
			} else {
				Field_Method_Parameter_Annotation a = m.getAnnotation(Field_Method_Parameter_Annotation.class);
				Object[] args = new Object[m.getParameterTypes().length];
				for (int i = 0; a != null && i < args.length && i < a.args().length; i++) {
					args[i] = params == null ? null : params.get(a.args()[i]);
				}
				resp = (ServiceResponse<?>) m.invoke(service, args);
			}
		} catch (InvocationTargetException e) {
			Log.e(TAG, "task " + method + " failed", e.getCause());
		} catch (Exception e) {
			Log.e(TAG, "task " + method + " failed", e);
		}
		if (resp == null) {
			resp = new ServiceResponse<Object>();
			resp.setReturnCode(-1);
			resp.setReturnDesc(FAILED);
		}
		resp.setParameters(params);
		return resp;
	}

	/** A task method: public, returns ServiceResponse, annotated or without parameters. */
	private static Method findMethod(Class<?> c, String name) {
		for (Method m : c.getMethods()) {
			if (m.getName().equals(name) && ServiceResponse.class.isAssignableFrom(m.getReturnType())
					&& (m.isAnnotationPresent(Field_Method_Parameter_Annotation.class) || m.getParameterTypes().length == 0)) {
				return m;
			}
		}
		return null;
	}

	private void deliver(TaskToken token, ViewModel vm, ServiceResponse<?> resp) {
		Controller controller = controllers.get(token.viewModelId);
		if (controller == null) {
			return;
		}
		if (resp.getReturnCode() == 0) {
			try {
				vm.requestCallBack(token, resp);
			} catch (RuntimeException e) {
				Log.e(TAG, "result of " + token.method + " not usable", e);
				controller.requestFailedHandle(token, -1, FAILED);
				return;
			}
			controller.refreshData(token);
		} else {
			String desc = resp.getReturnDesc();
			controller.requestFailedHandle(token, resp.getReturnCode(), desc == null ? FAILED : desc);
		}
	}
}
