/*
 * Collects the old password and a new one typed twice, then validates them when the submit button
 * is pressed. The checks run in a fixed order, and the first failure shows a message through
 * showLittleRed and stops. If all pass, MD5 hashes of the trimmed values are sent as
 * postChangePassword. When that task completes, a toast is shown and the screen closes.
 */
package com.callenor.tweemee.controller.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.CommonUtil;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.viewmodel.ToChangePasswordViewModel;
import com.callenor.tweemee.widget.ClearEditText;

import java.util.HashMap;

/**
 * @ClassName: ToChangePasswordActivity
 * @Description: 修改密码
 */
public class ToChangePasswordActivity extends TMTurnaroundBaseActivity implements View.OnClickListener {
	private ToChangePasswordViewModel toChangePasswordViewModel;
	private ClearEditText cet_change_password_old;//原密码
	private ClearEditText cet_change_password_new_first;//第一次输入的新密码
	private ClearEditText cet_change_password_new_second;//第二次新密码
	
	private Button btn_change_password_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_change_password);
		initTitleBar("修改密码");
		initView();
	}
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		toChangePasswordViewModel = (ToChangePasswordViewModel) baseViewModel;
	}
	
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// Only this task's completion closes the screen. Any other token is left to the base
		// class.
		if(token.method.equals("postChangePassword")){//修改密码
			ToastUtils.show(this,"修改成功");
			finish();
		}
	}
	
	private void initView() {
		cet_change_password_old  = (ClearEditText) findViewById(R.id.cet_change_password_old);
		cet_change_password_new_first = (ClearEditText) findViewById(R.id.cet_change_password_new_first);
		cet_change_password_new_second = (ClearEditText) findViewById(R.id.cet_change_password_new_second);
		
		btn_change_password_submit = (Button) findViewById(R.id.btn_change_password_submit);
		btn_change_password_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first failing check shows its message and breaks out of the switch, so no request is
		// sent.
		case R.id.btn_change_password_submit:
			//提交修改密码的信息
			if(TextUtils.isEmpty(cet_change_password_old.getText().toString().trim())){
				showLittleRed("请输入您的原密码");
				break;
			}
			if(TextUtils.isEmpty(cet_change_password_new_first.getText().toString().trim())){
				showLittleRed("请输入您的新密码");
				break;
			}
			// Counted after trimming: " 12345 " trims to 5 characters and is rejected.
			if(cet_change_password_new_first.getText().toString().trim().length()<6){
				showLittleRed("密码长度应为6-16位");
				break;
			}
			if(TextUtils.isEmpty(cet_change_password_new_second.getText().toString().trim())){
				showLittleRed("请再次输入您的密码");
				break;
			}
			// Applies the same minimum of 6 to the second entry, counted on its untrimmed text.
			// The equality check below compares the trimmed values.
			if(cet_change_password_new_second.getText().toString().length()<6){
				showLittleRed("密码长度应为6-16位");
				break;
			}
			if(!cet_change_password_new_first.getText().toString().trim().equals(cet_change_password_new_second.getText().toString().trim())){
				showLittleRed("两次密码不一致");
				break;
			}
			// All three fields are hashed, including the confirmation, and sent under separate
			// keys.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("oldPwd", CommonUtil.MD5Encrypt(cet_change_password_old.getText().toString().trim()));
			params.put("newPwd", CommonUtil.MD5Encrypt(cet_change_password_new_first.getText().toString().trim()));
			params.put("newPwdDouble", CommonUtil.MD5Encrypt(cet_change_password_new_second.getText().toString().trim()));
			doTask("postChangePassword", params);
			break;
		default:
			break;
		}
	}
}
