/*
 * Third registration step, where the user types a password twice and ticks the agreement box. When
 * the view model binds, alreadyBindBaseViewModel reads the code, phone and zone handed over by the
 * earlier step, and closes the screen if any of them is missing. The checkbox listener and the
 * text watcher share one rule: the next button is enabled only while both fields hold non-blank
 * text and the box is ticked. A click on the button checks the input and sends all four values to
 * RegisterFourthActivity; a click on the policy text opens PolicyActivity.
 */
package com.callenor.tweemee.controller.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.controller.viewmodel.RegisterThirdViewModel;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 注册第三步，设置密码
 */
public class RegisterThirdActivity extends BeforLoginActiviy implements View.OnClickListener{
	
	//第一次输入新密码
	private ClearEditText cet_register_first;
	//再次输入新密码
	private ClearEditText cet_register_repeat;
	//查看协议
	private TextView tv_show_policy;
	//勾选协议
	private CheckBox cb_agreement;
	//下一步按钮
	private Button btn_next;
	
	//验证码
	private String valicode;
	//手机号
	private String mobilePhone;
	//所在地区
	private String zone;
	//注册第三步viewModel
	private RegisterThirdViewModel registerThirdViewModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_third);
		initTitleBar("设置密码(3/4)");
		initView();
		initRegisterReceiver();
	}


	/**
	 * Runs after the base class has bound the view model. A null for any of the three values
	 * finishes the activity, because onClick forwards all three to the next step.
	 */
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		registerThirdViewModel = (RegisterThirdViewModel) baseViewModel;
		valicode = (String) ViewModelUtiles.getObjectFromParams(registerThirdViewModel, "valicode");
		mobilePhone = (String) ViewModelUtiles.getObjectFromParams(registerThirdViewModel, "mobilePhone");
		zone = (String) ViewModelUtiles.getObjectFromParams(registerThirdViewModel, "zone");
		if (valicode==null || mobilePhone==null || zone==null) {
			finish();
		}
	}


	private void initView() {
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		// Uses the same enable rule as the text watcher, since either a tick or an edit can change
		// it. For example, with both fields filled, unticking the box disables the button. The
		// password fields are looked up below, but that is early enough because this runs only on
		// user taps.
		cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked && !TextUtils.isEmpty(cet_register_first.getText().toString().trim()) && !TextUtils.isEmpty(cet_register_repeat.getText().toString().trim())) {
					btn_next.setEnabled(true);

				} else {
					btn_next.setEnabled(false);
					
				}
			}
		});
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_show_policy = (TextView) findViewById(R.id.tv_show_policy);
		// Wraps the layout's own text in u tags so the policy link shows underlined.
		tv_show_policy.setText(Html.fromHtml("<u>"+tv_show_policy.getText().toString()+"</u>"));
		tv_show_policy.setOnClickListener(this);
		cet_register_first = (ClearEditText) findViewById(R.id.cet_register_first);
		cet_register_repeat = (ClearEditText) findViewById(R.id.cet_register_repeat);
		// Both fields share one watcher, so an edit in either one rechecks both fields and the
		// box.
		cet_register_first.addTextChangedListener(watcher);
		cet_register_repeat.addTextChangedListener(watcher);
	}

	
	/**
	 * Only onTextChanged acts; the before and after callbacks are left empty.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Blank is judged after trimming. For example, first "abc123" with repeat "   " trims
			// to empty, so the button stays disabled.
			if (TextUtils.isEmpty(cet_register_first.getText().toString().trim()) || TextUtils.isEmpty(cet_register_repeat.getText().toString().trim())
					||!cb_agreement.isChecked()) {
				btn_next.setEnabled(false);
			}else {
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

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_next:
			if (TextUtils.isEmpty(cet_register_first.getText().toString().trim())) {
				showLittleRed("请输入您的新密码");
				break;
			}
			// Length is measured on the untrimmed text; an all-space entry was already rejected
			// above by the trimmed check. For example, "12345" has length 5, so it shows the
			// length message and stops.
			if (cet_register_first.getText().toString().length()<6) {
				showLittleRed("密码长度应为6-16位");
				break;
			}
			if (TextUtils.isEmpty(cet_register_repeat.getText().toString().trim())) {
				showLittleRed("请再次输入您的密码");
				break;
			}
			if (cet_register_repeat.getText().toString().length()<6) {
				showLittleRed("密码长度应为6-16位");
				break;
			}
			// Exact comparison of the raw texts, with spaces included, so "abc123" and "abc123 "
			// count as different.
			if (cet_register_repeat.getText().toString().equals(cet_register_first.getText().toString())) {
				//友盟点击统计
				MobclickAgent.onEvent(this, "200006");
				// Carries the three values received from the earlier step plus the raw repeat text
				// as the password.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("valicode", valicode);
				params.put("mobilePhone", mobilePhone);
				params.put("zone", zone);
				params.put("password", cet_register_repeat.getText().toString());
				Route.route().nextController(this, RegisterFourthActivity.class.getName(), Route.WITHOUT_RESULTCODE, params);
				
			} else {
				showLittleRed("两次输入密码不一致");
			}
			break;
		case R.id.tv_show_policy:
			Route.route().nextController(this, PolicyActivity.class.getName(), Route.WITHOUT_RESULTCODE);
			break;
		default:
			break;
		}	
	}
	/**
	 * Skips the base handling only when the message is exactly that text; every other failure goes
	 * to the superclass.
	 */
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,	String errorMsg) {
		
		if (!errorMsg.equals("您还没有登录")) {
			super.requestFailedHandle(token, errorCode, errorMsg);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRigsterReceiver);
	}
}
