/*
 * Base for fragment activities that wires task calls, progress, error tips and lifecycle hooks
 * into BaseControllerHelper. doTask checks the client id and may post message 3, whose handler
 * shows the progress. refreshData and requestFailedHandle dismiss it again. A failed request with
 * the not-logged-in message logs out, three background methods fail silently, and every other
 * failure shows a red tip. onResume and onPause pair the analytics page calls and the mee check
 * with the receiver unregistering, and onActivityResult passes SSO results to the share
 * controller.
 */
package com.callenor.tweemee.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.imageloader.core.ImageLoader;
import com.callenor.tweemee.controller.squara.UMShareUtils;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.widget.TipsPopwindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

/**
 * TMBaseActivity's behaviour for fragment activities: progress, red/black tips, logout on
 * "您还没有登录", mee check, analytics and SSO callbacks.
 */
public class TMBaseFragmentActivity extends BaseFragmentActivity {
	/**
	 * Shared controller logic; created in onCreate and used by nearly every method below.
	 */
	private BaseControllerHelper helper;
	/**
	 * The tip currently on screen, if any; replaced on each new tip.
	 */
	public TipsPopwindow window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate, as in TMBaseActivity.
		helper = new BaseControllerHelper(this, handler);
		// The handler field is set at construction, so it is already non-null when passed to the
		// helper above.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		helper.checkMeeLogic();
	}

	@Override
	protected void onPause() {
		// Frees decoded images while the activity is in the background, and closes any open tip.
		ImageLoader.getInstance().clearMemoryCache();
		dismissTips();
		helper.unregisterMeeReceiver();
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
		helper.dismissProgress();
		// errorMsg must not be null, since equals is called on it.
		if (errorMsg.equals("您还没有登录")) {
			logout();
		} else if (token.method.equals("getUpdateVersion") || token.method.equals("getFollowWelcomeList") || token.method.equals("postInstallInformation")) {
		} else {
			showLittleRed(errorMsg);
		}
	}

	/**弹出错误红色的框*/
	public void showLittleRed(String msg) {
		showAlertDialog(msg, false);
	}

	/**弹出黑色的框*/
	public void showLittleBlack(String msg) {
		showAlertDialog(msg, true);
	}

	private void showAlertDialog(String msg, boolean isWarn) {
		// Closes any earlier tip first, so only one is visible at a time.
		dismissTips();
		// Full screen width and a height of 22dp, converted to pixels for this screen.
		window = new TipsPopwindow(this, TMApplication.windowWidth, ScreenDensityUtils.dip2px(this, 22));
		window.setText(msg);
		// Black tips pass true and red tips pass false.
		window.setIsSuccess(isWarn);
		window.showPopupWindow(getWindow().getDecorView());
		window.dismiss(window);
	}

	private void dismissTips() {
		if (window != null && window.isShowing()) {
			try {
				window.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void logout() {
		helper.logout();
	}

	/** 3: show progress (sent by the helper from doTask) */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 3 is handled; any other message is ignored.
			if (msg.what == 3) {
				helper.showProgress();
			}
		}
	};

	@Override
	public TaskToken doTask(String method, HashMap<String, ?> parameters) {
		// Each task checks the client id first; progress may be posted through the handler before
		// the base class runs the task.
		helper.checkClientId(this);
		helper.checkShowProgress(method, handler);
		return super.doTask(method, parameters);
	}

	/** doTask whose progress dialog shows only when showProgress is true (HomeFragment_Twee: not on a reload) */
	public TaskToken doTask(String method, HashMap<String, ?> parameters, boolean showProgress) {
		helper.checkClientId(this);
		// With showProgress false no progress message is posted, but the client id is still
		// checked.
		if (showProgress) {
			helper.checkShowProgress(method, handler);
		}
		return super.doTask(method, parameters);
	}

	@Override
	public void refreshData(TaskToken token) {
		// Progress is dismissed before the result is passed on to the base class.
		helper.dismissProgress();
		super.refreshData(token);
	}

	@Override
	public void startProgressDialog(boolean cancle) {
		helper.startProgressDialog(cancle);
	}

	@Override
	public void dismissProgress() {
		// Both the base class's progress and the helper's are dismissed.
		super.dismissProgress();
		helper.dismissProgress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO logins return here; the result goes to the share controller's handler for this
		// request code, if one exists.
		if (UMShareUtils.mController != null) {
			UMSsoHandler ssoHandler = UMShareUtils.mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
