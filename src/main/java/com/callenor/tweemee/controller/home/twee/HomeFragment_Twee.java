package com.callenor.tweemee.controller.home.twee;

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
import com.callenor.tweemee.controller.guide.GuideTweeHomeActivity;
import com.callenor.tweemee.controller.home.MyCommentsActivity;
import com.callenor.tweemee.controller.home.MyTweeActivity;
import com.callenor.tweemee.controller.home.mee.MyPkActivity;
import com.callenor.tweemee.controller.setting.SettingActivity;
import com.callenor.tweemee.controller.setting.UserDataActivity;
import com.callenor.tweemee.controller.viewmodel.MainViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ScreenDensityUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.MeeDeePopup;
import com.callenor.tweemee.widget.MeeDeePopup.OnAutoRunListener;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HomeFragment_Twee extends TMBaseFragment implements OnClickListener,
		OnAutoRunListener {

	private View rootView;
	private View btn_comment, btn_pk, btn_rewards, btn_home_page, btn_twees,
			btn_transfer_mee;
	private TextView mee_count_text, text_strength_value,
			text_count_comment_not_read,text_count_preward_not_read,text_count_pk_not_read;
	private MeeDeePopup meeDeePopup;
	private TextView nick_name;
	private TextView mee_count_text_up_line;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_home_twee, null);
		initView();
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("mee_counter");
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(mBroadcastReceiver, myIntentFilter);
		requestData();
		showGuide();
		return rootView;

	}

	private void showGuide() {
		if (TMUserCenter.getInstance().getCurrentRole()
				.equals("T")) {
			if (!TMUserCenter.getInstance().haveShowTweeHomeGuide()) {
				startActivity(new Intent(getActivity(), GuideTweeHomeActivity.class));
				TMUserCenter.getInstance().setHaveShowTHomeGuide(true);

			}
		}
	}
	private TMHeaderView user_icon;
	private void initView() {
		btn_transfer_mee = rootView.findViewById(R.id.btn_transfer_mee);
		btn_comment = rootView.findViewById(R.id.btn_comment);
		btn_pk = rootView.findViewById(R.id.btn_pk);
		btn_rewards = rootView.findViewById(R.id.btn_rewards);
		btn_home_page = rootView.findViewById(R.id.btn_home_page);
		btn_twees = rootView.findViewById(R.id.btn_twees);
		rootView.findViewById(R.id.btn_setting).setOnClickListener(this);
		btn_transfer_mee.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_pk.setOnClickListener(this);
		btn_rewards.setOnClickListener(this);
		btn_home_page.setOnClickListener(this);
		btn_twees.setOnClickListener(this);

		text_count_pk_not_read = (TextView) rootView.findViewById(R.id.text_count_pk_not_read);
		
		mee_count_text = (TextView) rootView.findViewById(R.id.mee_count_text);
		mee_count_text.setOnClickListener(this);
		mee_count_text_up_line = (TextView) rootView.findViewById(R.id.mee_count_text_up_line);
		mee_count_text.setText("" + MeeManager.meeNumber);
		mee_count_text_up_line.setText("/" + MeeManager.meeUpLine);

		text_count_preward_not_read = (TextView) rootView.findViewById(R.id.text_count_preward_not_read);

		user_icon = (TMHeaderView) rootView.findViewById(R.id.user_icon);
		user_icon.setOnClickListener(this);
		new ImageDisplayHelper().showWhiteAvator(user_icon, TMUserCenter.getInstance().getUser().icon, TMUserCenter.getInstance().getCurrentRole(),getActivity().getApplicationContext());
		nick_name = (TextView) rootView.findViewById(R.id.nick_name);
		text_strength_value = (TextView) rootView.findViewById(R.id.text_strength_value);
		text_strength_value.setOnClickListener(this);

		text_count_comment_not_read=(TextView) rootView.findViewById(R.id.text_count_comment_not_read);
		
		nick_name.setText(TMUserCenter.getInstance().getUser().nickName);

	}

	@Override
	public void onResume() {
		mee_count_text.setText("" + MeeManager.meeNumber);
		mee_count_text_up_line.setText("/" + MeeManager.meeUpLine);
		// 每次重新加载主页信息
		requestData();
		super.onResume();
		if (!MeeManager.getInstance().isMeeCounterRunning()) {
			((TMApplication) getActivity().getApplication()).runningMee();
		}
		if (!MeeManager.isGetMeeInformation || MeeManager.meeNumber == -1) {
			((Controller) getActivity()).doTask("getMeeInfomation", null);
		}

	}

	private void refreshNotReadAward() {
		if (TextUtils.isEmpty(data.countAwardNotRead)
				|| data.countAwardNotRead.equals("0")) {
			text_count_preward_not_read.setVisibility(View.GONE);
		} else {
			text_count_preward_not_read.setVisibility(View.VISIBLE);
			text_count_preward_not_read.setText(data.countAwardNotRead);
		}
		
	}

	private void countPkResultNotRead() {
		if (TextUtils.isEmpty(data.countPkResultNotRead)
				|| data.countPkResultNotRead.equals("0")) {
			text_count_pk_not_read.setVisibility(View.GONE);
		} else {
			text_count_pk_not_read.setVisibility(View.VISIBLE);
			text_count_pk_not_read.setText(data.countPkResultNotRead);
		}		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon:
			Route.route().nextController(getActivity(),
					UserDataActivity.class.getName(),
					Route.WITHOUT_RESULTCODE,
					"getUserInfo", null);
			break;
		case R.id.text_strength_value:
			ActivityUtils.nextToTagWall(getActivity(), TMUserCenter.getInstance().getCurrentRole(), TMUserCenter.getInstance().getUser().sid);
			break;
		case R.id.btn_comment:
			HashMap<String, String> pram = new HashMap<String, String>();
			if (data!=null&&data.countCommentsNotRead!=null) {
				pram.put("newCommentCount", data.countCommentsNotRead);
			}else{
				pram.put("newCommentCount", "0");
			}
			Route.route().nextController(getActivity(),
					MyCommentsActivity.class.getName(),
					Route.WITHOUT_RESULTCODE,
					"getMyCommentsFirst", pram);
			if (data!=null&&!TextUtils.isEmpty(data.countCommentsNotRead)) {
				data.countCommentsNotRead="0";
			}
			refreshNotReadComment();
			break;
		case R.id.btn_pk:
			Route.route().nextController(getActivity(),
					MyPkActivity.class.getName(), Route.WITHOUT_RESULTCODE);
			break;
		case R.id.btn_rewards:
			Route.route()
					.nextController(getActivity(),
							MyRewardsActivity.class.getName(),
							Route.WITHOUT_RESULTCODE,
							"getMyRewards", null);
			break;
		case R.id.btn_home_page:
			HashMap<String, String> homePageParams = new HashMap<String, String>();
			homePageParams.put("sid", TMUserCenter.getInstance().getUser().sid);
			Route.route()
					.nextController(getActivity(),
							HomePageActivity_Twee.class.getName(),
							Route.WITHOUT_RESULTCODE,
							"getHomepageInfo",
							homePageParams);
			break;
		case R.id.btn_twees:
			Route.route()
					.nextController(getActivity(),
							MyTweeActivity.class.getName(),
							Route.WITHOUT_RESULTCODE,
							"getTweesList", null);
			break;
		case R.id.btn_setting:
			Route.route()
					.nextController(getActivity(),
							SettingActivity.class.getName(),
							Route.WITHOUT_RESULTCODE,
							"getUpdateVersion", null);
			break;
		case R.id.mee_count_text:
			meeDeePopup = new MeeDeePopup(getActivity(), HomeFragment_Twee.this,
					ScreenDensityUtils.dip2px(getActivity(), 100),
					ScreenDensityUtils.dip2px(getActivity(), 30));
			meeDeePopup.setAnimationStyle(R.style.cricleBottomAnimation);

			meeDeePopup.show(mee_count_text);

			break;
		case R.id.btn_transfer_mee:
			MobclickAgent.onEvent(getActivity(), "100001");
			((BaseFragmentActivity) getActivity()).doTask("getApplyMeeStatus", null);

			break;

		default:
			break;
		}
	}

	private void refreshNotReadComment() {
		if (data == null || TextUtils.isEmpty(data.countCommentsNotRead)
				|| data.countCommentsNotRead.equals("0")) {
			text_count_comment_not_read.setVisibility(View.GONE);
		} else {
			text_count_comment_not_read.setVisibility(View.VISIBLE);
			text_count_comment_not_read.setText(data.countCommentsNotRead);
		}
		
	}

	private void requestData() {
		// 首先判断数据是否已经取到
		if (data != null && !TextUtils.isEmpty(data.strengthValue)) { // 取过数据
			((TMBaseFragmentActivity) getActivity()).doTask("getMyHomeInfo_twee",
					null, false);
		} else {// 没取过数据
			((TMBaseFragmentActivity) getActivity()).doTask("getMyHomeInfo_twee",
					null, true);
		}
	}

	private UserInfo data;

	@Override
	public void refreshData(TaskToken token) {
		if (token.method.equals("getMyHomeInfo_twee")) {
			MainViewModel viewModel = (MainViewModel) ((BaseFragmentActivity) getActivity()).baseViewModel;
		    data = viewModel.homeInfo;
			refreshView();
		}

	}

	private void refreshView() {
		if (data != null) {
			text_strength_value.setText(data.strengthValue==null?"":data.strengthValue);
			if (TextUtils.isEmpty(data.countCommentsNotRead)
					|| data.countCommentsNotRead.equals("0")) {
				text_count_comment_not_read.setVisibility(View.GONE);
			} else {
				text_count_comment_not_read.setVisibility(View.VISIBLE);
				text_count_comment_not_read.setText(data.countCommentsNotRead);
			}
			refreshNotReadAward();
			countPkResultNotRead();
			
		}
		
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {

	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				meeDeePopup.setTextTime(MeeManager.showTimeStr + "");
				mee_count_text.setText("" + MeeManager.meeNumber);
				mee_count_text_up_line.setText("/" + MeeManager.meeUpLine);
				break;
			case 2:
				mee_count_text.setText("" + MeeManager.meeNumber);
				mee_count_text_up_line.setText("/" + MeeManager.meeUpLine);
				break;
			}
			return false;
		}
	});
	private Thread thread;

	@Override
	public void onAutoRun(boolean isShow) {
		thread = new Thread() {
			public void run() {
				super.run();
				while (meeDeePopup.isShow) {
					try {
						Message msg = Message.obtain();
						msg.what = 1;

						msg.obj = MeeManager.showTimeStr;
						handler.sendMessage(msg);
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		thread.start();
	}

	// 接受数据
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("mee_counter")) {
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	public void onDestroyView() {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
			rootView = null;
		}
		super.onDestroyView();
	}

}
