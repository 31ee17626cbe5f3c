/*
 * Checks how a task named by a string travels from doTask, or from Route's extras, to the view
 * model's service method and back to the screen. Before each test, register maps PipelineActivity
 * to PipelineViewModel in ViewModelManager. The service method runs off the main thread,
 * paddingResult stores its response, and refreshData or requestFailedHandle then runs on the main
 * thread.
 */
package com.dravotix.android.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.callenor.tweemee.Wait;
import com.dravotix.android.mvvm.appbase.BaseActivity;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.dravotix.android.spruce.service.Field_Method_Parameter_Annotation;
import com.dravotix.android.spruce.service.ServiceResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.callenor.tweemee.TMTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** doTask → the service method named by the task, off the UI thread → refreshData / requestFailedHandle on it. */
@RunWith(TMTestRunner.class)
@Config(application = Application.class)
public class TaskPipelineTest {

	/**
	 * Static and atomic so the test can see a call that finishes on a worker thread, even after
	 * the activity is destroyed.
	 */
	static final AtomicInteger plainCalls = new AtomicInteger();

	public static class Service {
		/**
		 * The annotation names the arguments in order; the test puts "second" in the map before
		 * "first" yet expects "A/B", so values are matched by these names.
		 */
		@Field_Method_Parameter_Annotation(args = { "first", "second" })
		public ServiceResponse<String> join(String a, String b) {
			ServiceResponse<String> r = new ServiceResponse<String>();
			// The " on ui" suffix appears only when this runs on the main looper, so expected
			// results without it prove the call ran elsewhere.
			r.setResponse(a + "/" + b + (Looper.myLooper() == Looper.getMainLooper() ? " on ui" : ""));
			r.setReturnCode(0);
			return r;
		}

		public ServiceResponse<String> plain() {
			plainCalls.incrementAndGet();
			// Has no annotation and is called with null params; the second argument reaches join
			// as null, giving "plain/null".
			return join("plain", null);
		}

		@Field_Method_Parameter_Annotation(args = {})
		public ServiceResponse<String> broken() {
			throw new IllegalStateException("database gone");
		}
	}

	public static class PipelineViewModel extends ViewModel {
		String result;

		@Override
		public Object getServiceMediator() {
			return new Service();
		}

		@Override
		public void paddingResult(TaskToken token) {
			// Copies the service response into result before refreshData reads it on the main
			// thread.
			result = (String) response.getResponse();
		}
	}

	public static class PipelineActivity extends BaseActivity {
		final List<String> events = new ArrayList<String>();

		@Override
		public void alreadyBindBaseViewModel() {
			events.add("bound");
		}

		@Override
		public void refreshData(TaskToken token) {
			assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
			// Each success is logged as method=result, which the tests compare as strings.
			events.add(token.method + "=" + ((PipelineViewModel) baseViewModel).result);
		}

		@Override
		public void requestFailedHandle(TaskToken token, int code, String msg) {
			assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
			assertTrue(code != 0);
			assertNotNull(msg);
			events.add(token.method + " failed");
		}
	}

	@Before
	public void register() {
		HashMap<String, String> plist = new HashMap<String, String>();
		plist.put(PipelineActivity.class.getName(), PipelineViewModel.class.getName());
		ViewModelManager.manager().addViewModelPlist(plist);
	}

	private PipelineActivity open(String method, HashMap<String, ?> params) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Route puts the method and params in the started intent, which the next line takes from
		// the shadow and uses to build PipelineActivity.
		Route.route().nextController(from, PipelineActivity.class.getName(), Route.WITHOUT_RESULTCODE, method, params);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(PipelineActivity.class, intent).setup().get();
	}

	@Test
	public void routeTaskRunsAfterBindingWithParamsByName() {
		Object notSerializable = new Object();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("second", "B");
		params.put("first", "A");
		// A plain Object under "viewModel" must reach the view model as the very same instance, as
		// checked below.
		params.put("viewModel", notSerializable);
		final PipelineActivity activity = open("join", params);

		Wait.until(() -> activity.events.size() == 2);
		// Binding is logged before the route's task result, so the task runs only after the view
		// model is bound.
		assertEquals("[bound, join=A/B]", activity.events.toString());
		assertSame(notSerializable, activity.baseViewModel.parameters.get("viewModel"));

		activity.doTask("plain", null);
		Wait.until(() -> activity.events.size() == 3);
		assertEquals("plain=plain/null", activity.events.get(2));
	}

	@Test
	public void failuresEndInRequestFailedHandleAndLateResultsAreDropped() {
		ActivityController<PipelineActivity> controller = Robolectric.buildActivity(PipelineActivity.class).setup();
		final PipelineActivity activity = controller.get();
		// The service has no getHotTopic method, so this call fails just as broken's exception
		// does.
		activity.doTask("getHotTopic", null);
		activity.doTask("broken", null);
		// Three events: "bound" plus the two failures.
		Wait.until(() -> activity.events.size() == 3);
		assertTrue(activity.events.contains("getHotTopic failed"));
		assertTrue(activity.events.contains("broken failed"));

		int calls = plainCalls.get();
		activity.doTask("plain", null);
		// Destroys the activity before the plain call's result can come back.
		controller.pause().stop().destroy();
		Wait.until(() -> plainCalls.get() > calls);
		try {
			// Leaves time after the call for a late result to be posted before the main looper is
			// drained.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Still three events, so the result that arrived after destroy never reached refreshData.
		assertEquals(3, activity.events.size());
	}
}
