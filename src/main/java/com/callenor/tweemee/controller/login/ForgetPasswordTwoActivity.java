/*
 * Second step of password recovery: shows the target number, runs a 60-second resend countdown,
 * and verifies the typed SMS code with the server before opening step three. initView starts the
 * countdown on a background thread that posts ticks to handler, which updates the timer text and
 * resend control on the UI thread; resend requests a new code and restarts that thread.
 * alreadyBindBaseViewModel loads mobilePhone and zone, onClick starts postVeryfyValicode, and
 * refreshData forwards the phone and code on success.
 */
package com.callenor.tweemee.controller.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.controller.viewmodel.ForgetPasswordTwoViewModel;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.ClearEditText;
import com.callenor.tweemee.widget.TipsPopwindow;

import java.util.HashMap;

/**
 * 忘计密码第二步
 */
public class ForgetPasswordTwoActivity extends BeforLoginActiviy implements
		View.OnClickListener {

	/** 手机号码由上个页面传过来 */
	private String mobilePhone;

	/** 手机号实际显示 */
	private TextView iv_forget_very_number;

	/** 下一步 */
	private Button btn_next;

	/** 验证码输入框 */
	private ClearEditText cet_forgrt_veryfy_code;

	/** 重新发送按钮整个布局 */
	private LinearLayout ll_veryfy_resend;

	/** 重新获取更多操作 */
	private TextView tv_veryfy_resend;

	/** 60秒时间展示 */
	private TextView tv_veryfy_count_time;

	/** 60秒初始 */
	private int VERYFY_NUMBER = 60;

	private TipsPopwindow window;

	/** 倒计时线程 */
	private Thread countThread;

	/**
	 * 数据服务层
	 */
	private ForgetPasswordTwoViewModel forgetPasswordTwoViewModel;

	/** 接收界面传过来的手机区号 */
	private String mobileZone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_two);
		initTitleBar("忘记密码(2/3)");
		initView();
		initFinishReceiver();
	}

	/**
	 * 初始化ViewModel
	 */
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		forgetPasswordTwoViewModel = (ForgetPasswordTwoViewModel) baseViewModel;
		mobilePhone = (String) forgetPasswordTwoViewModel.parameters
				.get("mobilePhone");
		mobileZone = (String) ViewModelUtiles.getObjectFromParams(
				forgetPasswordTwoViewModel, "zone");
		// Writes to iv_forget_very_number, which initView assigns, so this needs initView to have
		// run first.
		iv_forget_very_number.setText("我们已经给您的手机号码：" + "+" + mobileZone
				+ " " + mobilePhone);
	}

	/**
	 * 刷新 UI
	 */
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// The code is read again from the field at success time, so step three gets whatever the
		// box holds then; the zone is not passed on.
		if (token.method.equals("postVeryfyValicode")) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobilePhone", mobilePhone);
			params.put("valicode",
					cet_forgrt_veryfy_code.getText().toString().trim());
			Route.route().nextController(ForgetPasswordTwoActivity.this,
					ForgetPasswordThreeActivity.class.getName(),
					Route.WITHOUT_RESULTCODE, params);
		}
	}

	/**
	 * 请求失败及错误处理
	 * 
	 * @param errorCode 请求失败错误码
	 * @param errorMsg
	 *            请求失败错误信息
	 */
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {
		dismissProgress();
		// Progress is dismissed first; 520 shows a fixed invalid-code text, 518 shows the server's
		// message, and other codes go to the base handler.
		if (errorCode == 520) {
			showLittleRed("无效验证码");
		} else if (errorCode == 518) {
			showLittleRed(errorMsg);
		} else {
			super.requestFailedHandle(token, errorCode, errorMsg);
		}

	}

	/**
	 * 初始化控件并开始倒计时
	 */
	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		ll_veryfy_resend = (LinearLayout) findViewById(R.id.ll_veryfy_resend);
		ll_veryfy_resend.setOnClickListener(this);
		tv_veryfy_resend = (TextView) findViewById(R.id.tv_veryfy_resend);
		tv_veryfy_count_time = (TextView) findViewById(R.id.tv_veryfy_count_time);
		cet_forgrt_veryfy_code = (ClearEditText) findViewById(R.id.cet_forgrt_veryfy_code);
		iv_forget_very_number = (TextView) findViewById(R.id.iv_forget_very_number);
		doRunTime();
	}

	/**
	 * 监听集合
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (TextUtils.isEmpty(cet_forgrt_veryfy_code.getText().toString()
					.trim())) {
				showLittleRed("请输入您的验证码");
				break;
			}
			String valicode = cet_forgrt_veryfy_code.getText().toString().trim();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("valicode", valicode);
			params.put("zone", mobileZone);
			params.put("mobilePhone", mobilePhone);
			doTask("postVeryfyValicode", params);
			break;
		case R.id.ll_veryfy_resend:
			// Requests a new SMS code for the stored zone and phone, then shows the timer and
			// restarts the countdown.
			SMSSDK.getVerificationCode(mobileZone, mobilePhone,
					new OnSendMessageHandler() {
						@Override
						public boolean onSendMessage(String zone, String phone) {
							return false;
						}
					});
			tv_veryfy_count_time.setVisibility(View.VISIBLE);
			doRunTime();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mFinishReceiver);
		// Stopping the thread and clearing queued messages keeps ticks from touching views after
		// the screen is destroyed.
		if (countThread != null) {
			countThread.interrupt();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		String time = "";

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Pads single digits, so arg1 5 shows "[05]" and 12 shows "[12]".
				if (msg.arg1 < 10) {
					time = "0" + msg.arg1;
				} else {
					time = msg.arg1 + "";
				}
				tv_veryfy_count_time.setText("[" + time + "]");
				// obj is true only on the last tick; the resend control then turns red and
				// clickable and the timer hides when arg1 is 0, while every earlier tick keeps it
				// gray and unclickable.
				if ((Boolean) msg.obj) {
					tv_veryfy_resend.setTextColor(getResources().getColor(
							R.color.red_1));
					ll_veryfy_resend.setClickable(true);
					if (msg.arg1 == 0)
						tv_veryfy_count_time.setVisibility(View.GONE);
					else
						tv_veryfy_count_time.setVisibility(View.VISIBLE);
				} else {
					tv_veryfy_resend.setTextColor(getResources().getColor(
							R.color.gray_8));
					ll_veryfy_resend.setClickable(false);
				}
			}
		}
	};

	/**
	 * 60秒方法
	 */
	private void doRunTime() {
		// Interrupting the old thread makes its sleep throw, and the catch returns, so the
		// previous countdown stops at its next sleep.
		if (countThread != null) {
			countThread.interrupt();
		}
		countThread = new Thread() {
			public void run() {
				super.run();
				for (int i = 1; i <= VERYFY_NUMBER; i++) {
					try {
						Message msg = Message.obtain();
						msg.what = 1;
						// Each tick sends arg1 = 60 - i, so the first shows 59 and the tick at i =
						// 60 shows 0 and carries obj true; a one-second sleep follows every send,
						// so the last tick arrives about 59 seconds in.
						if (i == 60) {
							msg.obj = true;// 判断倒计时结束
						} else {
							msg.obj = false;// 判断倒计时未结束
						}
						msg.arg1 = VERYFY_NUMBER - i;
						handler.sendMessage(msg);
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			};
		};
		countThread.start();
	}
}
