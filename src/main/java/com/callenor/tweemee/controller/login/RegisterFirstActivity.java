/*
 * Runs the first registration step, where the user picks a phone zone and enters a mobile number.
 * The zone defaults to mainland China (+86) and can be changed through ToChangeZoneActivity with
 * request code 720, which returns a City under "backCity". Pressing Next checks the number and
 * runs a "getVeryfyMobile" task. When refreshData receives its result, SMSSDK is asked for a
 * verification code, and its send callback routes to RegisterSecondActivity with the phone and
 * zone. On failure, error code 8 shows an already-registered message.
 */
package com.callenor.tweemee.controller.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.controller.viewmodel.RegisterFirstViewModel;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.widget.ClearEditText;
import com.callenor.tweemee.widget.TipsPopwindow;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第一步注册：输入手机号
 */
public class RegisterFirstActivity extends BeforLoginActiviy implements View.OnClickListener {
	private ClearEditText cet_get_code;// 手机号
	private Button btn_next;// 下一步
	/**
	 * Holds the selected zone, which is read by validation, the SMS request and the next screen;
	 * initDefaltData sets it and onActivityResult replaces it.
	 */
	private City city;// 国际
	private RelativeLayout ll_to_choose_zone;// 国际区域
	private TextView tv_to_choose_zone;// 国际区域

	public RegisterFirstViewModel registerFirstViewModel;// 模型
	private TipsPopwindow window;// 提示弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);
		initTitleBar("验证手机号(1/4)");
		initView();
		initDefaltData();
		initRegisterReceiver();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// registerFirstViewModel is only assigned once the base class binds its view model.
		registerFirstViewModel = (RegisterFirstViewModel) baseViewModel;
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("getVeryfyMobile")) {
			MobclickAgent.onEvent(this, "200003");
			// The phone is read again from the field, so any edit made while the task ran is what
			// gets sent.
			SMSSDK.getVerificationCode(city.zone, cet_get_code.getText().toString().trim(), new OnSendMessageHandler() {
				@Override
				public boolean onSendMessage(String zone, String phone) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("mobilePhone", cet_get_code.getText().toString().trim());
					params.put("mobileZone", city.zone);
					// The route happens inside the SMS callback, passing mobilePhone and
					// mobileZone to the second step.
					Route.route().nextController(RegisterFirstActivity.this, RegisterSecondActivity.class.getName(), Route.WITHOUT_RESULTCODE, params);
					return false;
				}
			});
		}
	}

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode, String errorMsg) {
		// The base failure handling runs for every message except "您还没有登录"; the code 8 check below
		// runs in all cases.
		if (!errorMsg.equals("您还没有登录")) {
			super.requestFailedHandle(token, errorCode, errorMsg);
		}

		if (errorCode == 8) {
			showLittleRed("您的手机已注册过~");
		}
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Next is enabled only when the trimmed text is non-empty, so typing just spaces keeps
			// it disabled.
			if (TextUtils.isEmpty(cet_get_code.getText().toString().trim())) {
				btn_next.setEnabled(false);
			} else {
				btn_next.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		ll_to_choose_zone = (RelativeLayout) findViewById(R.id.ll_to_choose_zone);
		ll_to_choose_zone.setOnClickListener(this);
		tv_to_choose_zone = (TextView) findViewById(R.id.tv_to_choose_zone);
		cet_get_code = (ClearEditText) findViewById(R.id.cet_get_code);
		cet_get_code.addTextChangedListener(watcher);
	}

	private void initDefaltData() {
		City cityMainLand = new City();
		cityMainLand.cityID = "100000";
		cityMainLand.initial = "C";
		cityMainLand.name = "中国大陆";
		cityMainLand.name_en = "zhongguodalu";
		// Zone "86" is the only one that gets the strict number pattern in onClick.
		cityMainLand.zone = "86";
		city = cityMainLand;
		tv_to_choose_zone.setText(city.name + " +" + city.zone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_to_choose_zone:
			// The request code 720 must match the check in onActivityResult, or the chosen zone is
			// never applied.
			Route.route().nextController(this, ToChangeZoneActivity.class.getName(), 720);
			break;
		case R.id.btn_next:
			MobclickAgent.onEvent(this, "200002");
			if (TextUtils.isEmpty(cet_get_code.getText().toString().trim())) {
				showLittleRed("请输入您的手机号码");
				return;
			}
			if (city.zone.equals("86")) {
				// The pattern means 1, then a digit from 2 to 8, then nine more digits, for 11 in
				// all. "13800000000" passes, while "19800000000" and any 10-digit number fail.
				// Other zones skip this check.
				String ePhone = "^[1][2345678][0-9]{9}$";
				Pattern p = Pattern.compile(ePhone);
				Matcher m = p.matcher(cet_get_code.getText().toString().trim());
				if (!m.matches()) {
					showLittleRed("请输入正确的手机号码");
					return;
				}
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobilePhone", cet_get_code.getText().toString().trim());
			doTask("getVeryfyMobile", params);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRigsterReceiver);
	}

	@Override
	protected void onPause() {
		if (window != null) {
			// window is dismissed before pausing so that no popup stays attached while the
			// activity is in the background.
			window.dismiss();
		}
		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the zone screen that carries data replaces city and
		// updates the zone label.
		if (requestCode == 720 && resultCode == RESULT_OK && data != null) {
			city = (City) data.getExtras().getSerializable("backCity");
			tv_to_choose_zone.setText(city.name + " +" + city.zone);
		}
	}
}
