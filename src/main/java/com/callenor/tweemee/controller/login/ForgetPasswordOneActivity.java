/*
 * First step of password recovery: collects a region and phone number, asks the server about the
 * number, and on one failure code requests an SMS code and moves to step two. onClick validates
 * input and starts the getVeryfyMobile task, the region picker reports back through
 * onActivityResult under request code 720, and requestFailedHandle does the hand-off. The city
 * field is read by both the click path and the failure path, so initDefaltData must set it before
 * either runs.
 */
package com.callenor.tweemee.controller.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.callenor.tweemee.controller.viewmodel.ForgetPasswordOneViewModel;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.widget.ClearEditText;
import com.callenor.tweemee.widget.TipsPopwindow;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 忘记密码第一步
 */
public class ForgetPasswordOneActivity extends BeforLoginActiviy implements
		View.OnClickListener {

	/** 下一步按钮 */
	private Button btn_next;

	/** 点击选择地区 */
	private LinearLayout ll_to_choose_zone;

	/** 选择地区显示 */
	private TextView tv_to_choose_zone;

	/** 电话号码框 */
	private ClearEditText cet_forget_phone;

	/** 当前城市 */
	private City city;

	private TipsPopwindow window;

	/**
	 * 数据服务层
	 */
	private ForgetPasswordOneViewModel forgetPasswordOneViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_one);
		initTitleBar("忘记密码(1/3)");
		initView();
		initDefaltData();
		initFinishReceiver();
	}

	/**
	 * 初始化ViewModel
	 */
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		this.forgetPasswordOneViewModel = (ForgetPasswordOneViewModel) baseViewModel;
	}

	/**
	 * 刷新 UI
	 */
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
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
		// Only error code 8 leads on: an SMS code is requested for the current zone and trimmed
		// phone, and the callback opens step two with mobilePhone and zone. Any other code is
		// dropped here, since super is not called.
		if (errorCode == 8) {
			SMSSDK.getVerificationCode(city.zone, cet_forget_phone.getText()
					.toString().trim(), new OnSendMessageHandler() {

				@Override
				public boolean onSendMessage(String zone, String phone) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("mobilePhone", cet_forget_phone.getText()
							.toString().trim());
					params.put("zone", city.zone);
					Route.route().nextController(
							ForgetPasswordOneActivity.this,
							ForgetPasswordTwoActivity.class.getName(),
							Route.WITHOUT_RESULTCODE, params);
					return false;
				}
			});
		}
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		ll_to_choose_zone = (LinearLayout) findViewById(R.id.ll_to_choose_zone);
		ll_to_choose_zone.setOnClickListener(this);
		tv_to_choose_zone = (TextView) findViewById(R.id.tv_to_choose_zone);
		cet_forget_phone = (ClearEditText) findViewById(R.id.cet_forget_phone);
		cet_forget_phone.addTextChangedListener(watcher);
	}

	/**
	 * 初始默认数据
	 */
	private void initDefaltData() {
		// The default region is mainland China with zone 86, so the label reads "中国大陆 +86" until
		// another region comes back from the picker.
		City cityMainLand = new City();
		cityMainLand.cityID = "100000";
		cityMainLand.initial = "C";
		cityMainLand.name = "中国大陆";
		cityMainLand.name_en = "zhongguodalu";
		cityMainLand.zone = "86";
		city = cityMainLand;
		tv_to_choose_zone.setText(city.name + " +" + city.zone);
	}

	/**
	 * 监听方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_to_choose_zone:
			// Request code 720 must match the check in onActivityResult, or the chosen region is
			// never applied.
			Route.route().nextController(this,
					ToChangeZoneActivity.class.getName(), 720);
			break;
		case R.id.btn_next:
			if (TextUtils.isEmpty(cet_forget_phone.getText().toString().trim())) {
				showLittleRed("请输入您的手机号码");
				break;
			}
			// The format check applies only to zone 86: the pattern needs 11 digits, a leading 1
			// and a second digit from 2 to 8, so an 11-digit number starting 13 passes while one
			// starting 19 or with 10 digits is rejected; other zones skip it.
			if (city.zone.equals("86")) {
				Pattern p = Pattern.compile("^[1][2345678][0-9]{9}$");
				if (!p.matcher(cet_forget_phone.getText().toString().trim())
						.matches()) {
					showLittleRed("请输入正确的手机号码");
					break;
				}
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobilePhone", cet_forget_phone.getText().toString()
					.trim());
			// Only the phone is sent; the zone stays in city and is added later in
			// requestFailedHandle.
			doTask("getVeryfyMobile", params);
			break;
		default:
			break;
		}
	}

	/**
	 * 监听手机号码输入框文本改变
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Next stays disabled while the trimmed field is empty, so whitespace alone does not
			// enable it.
			if (TextUtils.isEmpty(cet_forget_phone.getText().toString().trim())) {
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

	@Override
	protected void onDestroy() {
		// Releases the receiver set up by initFinishReceiver in onCreate.
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Extras are read only when the picker returns RESULT_OK with data; "backCity" must hold a
		// City whose name and zone feed the label and later requests.
		if (requestCode == 720 && resultCode == RESULT_OK && data != null) {
			city = (City) data.getExtras().getSerializable("backCity");
			tv_to_choose_zone.setText(city.name + " +" + city.zone);
		}
	}
}
