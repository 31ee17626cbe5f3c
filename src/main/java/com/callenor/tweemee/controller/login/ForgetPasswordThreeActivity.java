/*
 * Last step of password recovery: checks the new password twice and submits it with the phone and
 * SMS code passed from step two. alreadyBindBaseViewModel reads mobilePhone and valicode from the
 * view model parameters, onClick validates and starts postForgetLastCommit, and on success
 * refreshData shows a tip and, 3000 ms later, sends the com.callenor.tweemee.FINISH broadcast.
 */
package com.callenor.tweemee.controller.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.CommonUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.controller.viewmodel.ForgetPasswordThreeViewModel;
import com.callenor.tweemee.widget.ClearEditText;
import com.callenor.tweemee.widget.TipsPopwindow;

import java.util.HashMap;

/**
 * 忘计密码第三步
 */

public class ForgetPasswordThreeActivity extends BeforLoginActiviy implements
		View.OnClickListener {

	/** 手机号码由上个页面获取 */
	private String mobilePhone;

	/** 提交按钮布局 */
	private Button btn_submit;

	/** 新密码 */
	private ClearEditText cet_forget_first;

	/** 新密码重复 */
	private ClearEditText cet_forget_repeat;

	private TipsPopwindow window;

	/** 上个界面传来的验证码 */
	private String valicode;

	/**
	 * 数据服务层
	 */
	private ForgetPasswordThreeViewModel forgetPasswordThreeViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_three);
		initTitleBar("忘记密码(3/3)");
		initView();
		initFinishReceiver();
	}

	/**
	 * 初始化ViewModel
	 */
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		forgetPasswordThreeViewModel = (ForgetPasswordThreeViewModel) baseViewModel;
		// Both values come from the parameter map step two routes here; a missing key leaves the
		// field null and it is sent that way.
		mobilePhone = (String) forgetPasswordThreeViewModel.parameters
				.get("mobilePhone");
		valicode = (String) forgetPasswordThreeViewModel.parameters
				.get("valicode");
	}

	/**
	 * 刷新 UI
	 */
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// Only the postForgetLastCommit result triggers this; the delayed broadcast goes out
		// through the application context, not this activity.
		if (token.method.equals("postForgetLastCommit")) {
			showLittleBlack("密码修改成功");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					getApplicationContext().sendBroadcast(new Intent("com.callenor.tweemee.FINISH"));
				}
			}, 3000);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		cet_forget_repeat = (ClearEditText) findViewById(R.id.cet_forget_repeat);
		cet_forget_first = (ClearEditText) findViewById(R.id.cet_forget_first);
	}

	/**
	 * 监听时间合集
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Checks run in order and stop at the first failure: empty first field, first shorter
			// than 6 after trimming, empty repeat, repeat shorter than 6, then the two untrimmed
			// texts must be exactly equal.
			if (TextUtils.isEmpty(cet_forget_first.getText().toString().trim())) {
				showLittleRed("请输入您的新密码");
				break;
			}
			if (cet_forget_first.getText().toString().trim().length() < 6) {
				showLittleRed("密码长度应为6-16位");
				break;
			}
			if (TextUtils
					.isEmpty(cet_forget_repeat.getText().toString().trim())) {
				showLittleRed("请再次输入您的密码");
				break;
			}
			if (cet_forget_repeat.getText().toString().length() < 6) {
				showLittleRed("密码长度应为6-16位");
				break;
			}
			if (cet_forget_repeat.getText().toString()
					.equals(cet_forget_first.getText().toString())) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				// The zone is always sent as "86" whatever zone was chosen in step one, and the
				// password is sent as the MD5 of the trimmed repeat text rather than as typed.
				params.put("zone", "86");
				params.put("mobilePhone", mobilePhone);
				params.put("password", CommonUtil.MD5Encrypt(cet_forget_repeat
						.getText().toString().trim()));
				params.put("valicode", valicode);
				doTask("postForgetLastCommit", params);
			} else {
				showLittleRed("两次输入的密码不一致");
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver set up by initFinishReceiver in onCreate.
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}
}
