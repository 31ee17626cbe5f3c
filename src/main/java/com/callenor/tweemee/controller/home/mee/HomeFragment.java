/*
 * Home tab for a Mee user: it shows the user, their mee count and unread counters, and routes taps
 * to the matching screens. Each onResume asks the host activity to reload "getMyHomeInfo" and
 * starts the mee counter if it is not running. The result comes back through refreshData, read
 * from the host's MainViewModel. The mee count is redrawn through one handler, fed every second by
 * the popup thread and by "mee_counter" local broadcasts. The receiver is registered in
 * onCreateView and removed in onDestroyView, and the handler drops messages once the view is gone.
 */
package com.callenor.tweemee.controller.home.mee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;
import com.dravotix.android.mvvm.appbase.Controller;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.ActivityUtils;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMApplication;
import com.callenor.tweemee.base.TMBaseFragment;
import com.callenor.tweemee.base.TMBaseFragmentActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.home.MyCommentsActivity;
import com.callenor.tweemee.controller.home.MyTweeActivity;
import com.callenor.tweemee.controller.home.twee.MyRewardsActivity;
import com.callenor.tweemee.controller.setting.SettingActivity;
import com.callenor.tweemee.controller.setting.UserDataActivity;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.MeeDeePopup;
import com.callenor.tweemee.widget.MeeDeePopup.OnAutoRunListener;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.util.HashMap;

/**
 * 蜜丸首页: the Mee's home tab. The host MainActivity hands the "getMyHomeInfo" result over,
 * read from its MainViewModel.homeInfo.
 */
public class HomeFragment extends TMBaseFragment implements OnClickListener, OnAutoRunListener {

	/**
	 * Null after onDestroyView; the handler and refreshView test this to avoid touching dead
	 * views.
	 */
	private View rootView;
	private TMHeaderView user_icon;
	private TextView nick_name, text_strength_value, mee_count_text, mee_count_text_up_line;
	private TextView text_count_comment_not_read, text_count_pk_not_read, text_count_preward_not_read,
			text_count_tags_not_read;
	private MeeDeePopup meeDeePopup;
	/**
	 * Last home info received; null until the first "getMyHomeInfo" result, and it also decides
	 * whether the reload shows progress.
	 */
	private UserInfo data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches it.
		rootView = inflater.inflate(R.layout.fragment_main_home_mee, null);
		initView();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("mee_counter");
		// Paired with the unregister in onDestroyView, so each created view has exactly one
		// registration.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, myIntentFilter);
		return rootView;
	}

	private void initView() {
		rootView.findViewById(R.id.btn_comment).setOnClickListener(this);
		rootView.findViewById(R.id.btn_pk).setOnClickListener(this);
		rootView.findViewById(R.id.btn_rewards).setOnClickListener(this);
		rootView.findViewById(R.id.btn_tags).setOnClickListener(this);
		rootView.findViewById(R.id.btn_home_page).setOnClickListener(this);
		rootView.findViewById(R.id.btn_twees).setOnClickListener(this);
		rootView.findViewById(R.id.btn_setting).setOnClickListener(this);
		user_icon = (TMHeaderView) rootView.findViewById(R.id.user_icon);
		user_icon.setOnClickListener(this);
		nick_name = (TextView) rootView.findViewById(R.id.nick_name);
		text_strength_value = (TextView) rootView.findViewById(R.id.text_strength_value);
		text_strength_value.setOnClickListener(this);
		mee_count_text = (TextView) rootView.findViewById(R.id.mee_count_text);
		mee_count_text.setOnClickListener(this);
		mee_count_text_up_line = (TextView) rootView.findViewById(R.id.mee_count_text_up_line);
		text_count_comment_not_read = (TextView) rootView.findViewById(R.id.text_count_comment_not_read);
		text_count_pk_not_read = (TextView) rootView.findViewById(R.id.text_count_pk_not_read);
		text_count_preward_not_read = (TextView) rootView.findViewById(R.id.text_count_preward_not_read);
		text_count_tags_not_read = (TextView) rootView.findViewById(R.id.text_count_tags_not_read);

		// The logged-in user must exist here; the avatar and name come from it before any home
		// info arrives.
		UserInfo user = TMUserCenter.getInstance().getUser();
		new ImageDisplayHelper().showWhiteAvator(user_icon, user.icon, TMUserCenter.getInstance().getCurrentRole(), getActivity().getApplicationContext());
		nick_name.setText(user.nickName);
		// Shows the cached mee count straight away.
		refreshMee();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshMee();
		// 每次重新加载主页信息; the progress shows until the first answer only
		((TMBaseFragmentActivity) getActivity()).doTask("getMyHomeInfo", null, data == null);
		// The counter is started only when it is not already running, so resuming does not start a
		// second one.
		if (!MeeManager.getInstance().isMeeCounterRunning()) {
			((TMApplication) getActivity().getApplication()).runningMee();
		}
		// Re-fetches mee information when it was never fetched or the count is still -1.
		if (!MeeManager.isGetMeeInformation || MeeManager.meeNumber == -1) {
			((Controller) getActivity()).doTask("getMeeInfomation", null);
		}
	}

	private void refreshMee() {
		// For example, a count of 3 and a limit of 10 show "3" and "/10".
		mee_count_text.setText("" + MeeManager.meeNumber);
		mee_count_text_up_line.setText("/" + MeeManager.meeUpLine);
	}

	@Override
	public void refreshData(TaskToken token) {
		// Only the home info result is handled; other task results are ignored here.
		if (token.method.equals("getMyHomeInfo")) {
			// The host must be a BaseFragmentActivity whose view model is a MainViewModel, or
			// these casts fail.
			data = ((MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel).homeInfo;
			refreshView();
		}
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
	}

	private void refreshView() {
		// A result that arrives after the view was destroyed is kept in data but not drawn.
		if (data == null || rootView == null) {
			return;
		}
		// An empty name keeps the one taken from the user center.
		if (!TextUtils.isEmpty(data.nickName)) {
			nick_name.setText(data.nickName);
		}
		text_strength_value.setText(data.strengthValue == null ? "" : data.strengthValue);
		showCount(text_count_comment_not_read, data.countCommentsNotRead);
		showCount(text_count_pk_not_read, data.countPkResultNotRead);
		showCount(text_count_preward_not_read, data.countAwardNotRead);
		showCount(text_count_tags_not_read, data.countTagsNotRead);
	}

	/** 未读数: hidden when empty or "0" */
	private void showCount(TextView view, String count) {
		// "0" or empty hides the badge; "5" shows it with the text "5".
		if (TextUtils.isEmpty(count) || count.equals("0")) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(count);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon:
			Route.route().nextController(getActivity(), UserDataActivity.class.getName(),
					Route.WITHOUT_RESULTCODE, "getUserInfo", null);
			break;
		case R.id.text_strength_value:
		// The strength value and the tags button both open the user's tag wall.
		case R.id.btn_tags:
			ActivityUtils.nextToTagWall(getActivity(), TMUserCenter.getInstance().getCurrentRole(), TMUserCenter.getInstance().getUser().sid);
			break;
		case R.id.btn_comment:
			HashMap<String, String> pram = new HashMap<String, String>();
			// Passes the unread comment count on, or "0" when no home info has arrived yet.
			pram.put("newCommentCount", data != null && data.countCommentsNotRead != null ? data.countCommentsNotRead : "0");
			Route.route().nextController(getActivity(), MyCommentsActivity.class.getName(),
					Route.WITHOUT_RESULTCODE, "getMyCommentsFirst", pram);
			if (data != null) {
				// Cleared locally so the badge stays hidden until the next home info result says
				// otherwise.
				data.countCommentsNotRead = "0";
			}
			text_count_comment_not_read.setVisibility(View.GONE);
			break;
		case R.id.btn_pk:
			Route.route().nextController(getActivity(), MyPkActivity.class.getName(), Route.WITHOUT_RESULTCODE);
			break;
		case R.id.btn_rewards:
			Route.route().nextController(getActivity(), MyRewardsActivity.class.getName(),
					Route.WITHOUT_RESULTCODE, "getMyRewards", null);
			break;
		case R.id.btn_home_page:
			HashMap<String, String> homePageParams = new HashMap<String, String>();
			homePageParams.put("sid", TMUserCenter.getInstance().getUser().sid);
			Route.route().nextController(getActivity(), HomePageActivity_Mee.class.getName(),
					Route.WITHOUT_RESULTCODE, "getHomepageInfo", homePageParams);
			break;
		case R.id.btn_twees:
			Route.route().nextController(getActivity(), MyTweeActivity.class.getName(),
					Route.WITHOUT_RESULTCODE, "getTweesList", null);
			break;
		case R.id.btn_setting:
			Route.route().nextController(getActivity(), SettingActivity.class.getName(),
					Route.WITHOUT_RESULTCODE, "getUpdateVersion", null);
			break;
		case R.id.mee_count_text:
			// A new popup is created on every tap; the popup thread and the handler read this
			// field.
			meeDeePopup = new MeeDeePopup(getActivity(), this,
					ScreenDensityUtils.dip2px(getActivity(), 100),
					ScreenDensityUtils.dip2px(getActivity(), 30));
			meeDeePopup.setAnimationStyle(R.style.cricleBottomAnimation);
			meeDeePopup.show(mee_count_text);
			break;
		default:
			break;
		}
	}

	/** 1: popup time and mee count (from the popup thread), 2: mee count (from the counter broadcast) */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages that arrive after onDestroyView are dropped.
			if (rootView == null) {
				return false;
			}
			if (msg.what == 1) {
				// Only what 1 carries the popup time; both kinds then redraw the count.
				meeDeePopup.setTextTime(MeeManager.showTimeStr + "");
			}
			refreshMee();
			return false;
		}
	});

	@Override
	public void onAutoRun(boolean isShow) {
		// Sends message 1 once a second until the popup reports it is no longer shown.
		new Thread() {
			public void run() {
				while (meeDeePopup.isShow) {
					handler.sendEmptyMessage(1);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt ends the loop at once.
						return;
					}
				}
			}
		}.start();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("mee_counter".equals(intent.getAction())) {
				// The broadcast only triggers a redraw of the count through the handler.
				handler.sendEmptyMessage(2);
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Unregistered before the view is dropped, matching the registration in onCreateView.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
		rootView = null;
		super.onDestroyView();
	}
}
