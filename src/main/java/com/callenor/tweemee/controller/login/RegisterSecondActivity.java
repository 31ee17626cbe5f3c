/*
 * Second registration step: checks the SMS code sent to the phone number handed over in the view
 * model parameters. Binding reads the phone and zone, and closes the screen if either is missing.
 * initView starts a 60-second countdown that keeps the resend link disabled until it ends. Next
 * posts the code as postVeryfyValicode, and on success refreshData forwards code, zone and phone
 * to the third step. A worker thread drives the countdown by posting one message per second to a
 * handler that updates the views.
 */
package com.callenor.tweemee.controller.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.callenor.tweemee.controller.viewmodel.RegisterSecondViewModel;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @ClassName: RegisterSecondActivity
 * @Description: 注册第二步，验证手机号码
 */
public class RegisterSecondActivity extends BeforLoginActiviy implements View.OnClickListener {

	private RegisterSecondViewModel registerSecondViewModel;

	private TextView tv_register_show_phone;
	private ClearEditText cet_register_second;
	private Button btn_next;
	private LinearLayout ll_veryfy_resend;
	private TextView tv_veryfy_resend;
	private TextView tv_veryfy_count_time;

	private String mobilePhone;
	private String mobileZone;
	/**
	 * Countdown length in seconds; doRunTime posts this many messages, one per second.
	 */
	private int VERYFY_NUMBER = 60;
	/**
	 * Most recently started countdown thread, interrupted in onDestroy.
	 */
	private Thread countThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		initTitleBar("验证手机号(2/4)");
		initView();
		initRegisterReceiver();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		registerSecondViewModel = (RegisterSecondViewModel) baseViewModel; // 绑定ViewModel

		// Both values come from the parameters passed to this screen. If either is null, the
		// activity finishes instead of showing the target number.
		mobilePhone = (String) ViewModelUtiles.getObjectFromParams(registerSecondViewModel, "mobilePhone");
		mobileZone = (String) ViewModelUtiles.getObjectFromParams(registerSecondViewModel, "mobileZone");
		//不存在时，直接结束当前页面
		if (mobilePhone == null || mobileZone == null) {
			this.finish();
		} else {
			tv_register_show_phone.setText("验证码短信已发送到：+" + mobileZone + " " + mobilePhone);
		}
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// 在这里得到的通知token.method与在Controller中添加的Action对应
		if (token.method.equals("postVeryfyValicode")) {
			// Reached only after the server accepts the code. The code is read again from the
			// input field and passed on with zone and phone to the third step.
			MobclickAgent.onEvent(RegisterSecondActivity.this, "200005");
			HashMap<String, Object> params = new HashMap<String, Object>();
			String valicode = cet_register_second.getText().toString().trim();
			params.put("valicode", valicode);
			params.put("zone", mobileZone);
			params.put("mobilePhone", mobilePhone);
			Route.route().nextController(this, RegisterThirdActivity.class.getName(), Route.WITHOUT_RESULTCODE, params);
		}
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
		dismissProgress();
		// The progress dialog is dismissed first in every case. Error 520 shows an invalid-code
		// message, 518 shows the server's own message, and the not-logged-in message is swallowed;
		// anything else goes to the base handler.
		if (errorCode == 520) {
			showLittleRed("无效验证码");
		} else if (errorCode == 518) {
			showLittleRed(errorMsg);
		} else if (!errorMsg.equals("您还没有登录")) {
			super.requestFailedHandle(token, errorCode, errorMsg);
		}

	}

	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		ll_veryfy_resend = (LinearLayout) findViewById(R.id.ll_veryfy_resend);
		ll_veryfy_resend.setOnClickListener(this);
		tv_veryfy_resend = (TextView) findViewById(R.id.tv_veryfy_resend);
		tv_veryfy_count_time = (TextView) findViewById(R.id.tv_veryfy_count_time);
		cet_register_second = (ClearEditText) findViewById(R.id.cet_register_second);
		cet_register_second.addTextChangedListener(watcher);
		tv_register_show_phone = (TextView) findViewById(R.id.tv_register_show_phone);
		// The countdown starts as soon as the views exist, matching the shown text that the SMS
		// has already been sent.
		doRunTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:// 点击下一步
			MobclickAgent.onEvent(RegisterSecondActivity.this, "200004");
			// An empty trimmed code is rejected locally before any request is made.
			if (TextUtils.isEmpty(cet_register_second.getText().toString().trim())) {
				showLittleRed("请输入您的验证码");
			} else {
				// 验证验证码
				String valicode = cet_register_second.getText().toString().trim();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("valicode", valicode);
				params.put("zone", mobileZone);
				params.put("mobilePhone", mobilePhone);
				doTask("postVeryfyValicode", params);
			}
			break;
		case R.id.ll_veryfy_resend: // 重新发送验证码
			// Resend requests a new code for the same zone and phone through the SMS library. It
			// then shows and restarts the countdown, which disables the link again.
			SMSSDK.getVerificationCode(mobileZone, mobilePhone, new OnSendMessageHandler() {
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

	/**
	 * 监听EditText变化
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Next is enabled only while the trimmed input is non-empty, so whitespace alone keeps
			// it disabled.
			if (TextUtils.isEmpty(cet_register_second.getText().toString()
					.trim())) {
				btn_next.setEnabled(false);
			} else {
				btn_next.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/*********************** 倒计时 ***********************/
	private void doRunTime() {
		countThread = new Thread() {
			@Override
			public void run() {
				super.run();
				// For i from 0 to 59, arg1 counts down from 59 to 0, and obj is true only on the
				// last message. For example, i = 0 gives 59 and false, and i = 59 gives 0 and
				// true.
				for (int i = 0; i < VERYFY_NUMBER; i++) {
					try {
						Message msg = Message.obtain();
						msg.what = 1;
						if (i == VERYFY_NUMBER - 1) {
							msg.obj = true;
						} else {
							msg.obj = false;
						}
						msg.arg1 = VERYFY_NUMBER - (i + 1);
						handler.sendMessage(msg);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt from onDestroy wakes the sleep and ends the loop, so no
						// further messages are sent.
						e.printStackTrace();
						return;
					}
				}
			}
		};
		countThread.start();
	}

	private Handler handler = new Handler(new android.os.Handler.Callback() {
		String time = "";

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				// Pads the count to two digits, so 5 shows as [05] and 42 as [42].
				if (msg.arg1 < 10) {
					time = "0" + msg.arg1;
				} else {
					time = msg.arg1 + "";
				}
				tv_veryfy_count_time.setText("[" + time + "]");
				// While counting, the resend link is gray and unclickable. The final message turns
				// it red and clickable, and hides the count because arg1 is then 0.
				if ((Boolean) msg.obj) {
					// 开始重新获取验证码
					tv_veryfy_resend.setTextColor(getResources().getColor(
							R.color.red_1));
					ll_veryfy_resend.setClickable(true);
					if (msg.arg1 == 0) {
						tv_veryfy_count_time.setVisibility(View.GONE);
					} else {
						tv_veryfy_count_time.setVisibility(View.VISIBLE);
					}
				} else {
					tv_veryfy_resend.setTextColor(getResources().getColor(
							R.color.gray_8));
					ll_veryfy_resend.setClickable(false);
				}
			}
			return false;
		}
	});
	/***********************************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countThread != null) {
			countThread.interrupt();
		}
		// Pending countdown messages are dropped so the handler does not update views after
		// destruction. The receiver from initRegisterReceiver is unregistered last.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(mRigsterReceiver);
	}
}
