package com.callenor.tweemee;

import android.support.v4.content.LocalBroadcastManager;

import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.pk.RollCallFragment;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.dravotix.android.spruce.dataaccess.DataBaseHelper;
import com.dravotix.android.spruce.notificationcenter.SCNotificationCenter;
import com.dravotix.android.spruce.service.ServiceMediator;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric runner whose sandboxes share the JVM's one backend stand-in: tests with different
 * sandbox settings (e.g. graphics mode) would otherwise each load their own copy and clash on its port.
 * Each test also starts as a new app process: before the application is created, the app's
 * process-wide state left by the previous test in the same sandbox is cleared (see newProcess).
 */
public class TMTestRunner extends RobolectricTestRunner {

	public TMTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backendstub.").build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		sandbox.bootstrappedClass(TMTestRunner.class).getMethod("newProcess").invoke(null);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	/**
	 * Runs in the sandbox: stops the previous test's mee counter thread and drops the singletons
	 * that hold the previous application (its data dir, user, header token, receivers, observers,
	 * controllers), as a new process would have them.
	 */
	public static void newProcess() throws Exception {
		Object mee = get(MeeManager.class, "meeManager", null);
		if (mee != null) {
			Thread counter = (Thread) get(MeeManager.class, "meeCounterThread", mee);
			TMApplication.isApplicationRunning = false;
			if (counter != null) {
				counter.interrupt();
				counter.join(5000);
			}
			set(MeeManager.class, "meeManager", null);
		}
		MeeManager.meeNumber = 0;
		MeeManager.remainMiles = 0;
		MeeManager.meeUpLine = 150;
		MeeManager.meeIncreaseTime = 300;
		MeeManager.isFirst = true;
		MeeManager.isGetMeeInformation = false;
		MeeManager.showTimeStr = null;
		MeeManager.numberForMee = 0;
		TMApplication.isApplicationRunning = false;
		Object vmm = get(ViewModelManager.class, "manager", null);
		if (vmm != null) {
			// results of the previous test's tasks still on their way are dropped
			((Map<?, ?>) get(ViewModelManager.class, "controllers", vmm)).clear();
			set(ViewModelManager.class, "manager", null);
		}
		set(DataBaseHelper.class, "dbHelper", null);
		set(TMUserCenter.class, "userCenter", null);
		set(LocalBroadcastManager.class, "mInstance", null);
		set(SCNotificationCenter.class, "center", null);
		ServiceMediator.httpHeader = new ServiceMediator.HttpHeader();
		// animations cut off by the previous test's end would keep the next ones from running
		ValueAnimator.clearAllAnimations();
		// the PK tab's answers of the previous test
		set(RollCallFragment.class, "isGetPkList", false);
		set(RollCallFragment.class, "isGetHistoryr", false);
		set(RollCallFragment.class, "sidForPosition", "NO");
	}

	private static Object get(Class<?> c, String name, Object o) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
