/*
 * Lets the user set a nickname. Save refuses input that is blank after trimming; otherwise it
 * sends the text with every space removed as postChangeUserName. On completion it writes that same
 * space-free text into the cached UserInfo and closes the screen.
 */
package com.callenor.tweemee.controller.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.ToChangeUserNameViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.HashMap;

/**
 * @ClassName: ToChangeUserNameActivity
 * @Description: 修改昵称
 */
public class ToChangeUserNameActivity extends TMTurnaroundBaseActivity implements View.OnClickListener{	
	private EditText et_to_change_name;
	private ToChangeUserNameViewModel toChangeUserNameViewModel;
	private Button change_name_save_btn;//保存按钮
	private HashMap<String, Object> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_change_name);
		initViews();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		toChangeUserNameViewModel = (ToChangeUserNameViewModel) baseViewModel;
	}
	
	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if(token.method.equals("postChangeUserName")){
			//修改用户名
			ToastUtils.show(this, "修改成功");
			UserInfo userInfo = TMUserCenter.getInstance().getUser();
			// Rebuilt from the field with the same space removal as the request, so the cached
			// name matches what was sent.
			userInfo.nickName = et_to_change_name.getText().toString().replaceAll(" ", "");
			TMUserCenter.getInstance().setUser(userInfo);//用户信息的保存
			finish();
		}
	}
	
	private void initViews() {
		initTitleBar("修改昵称");
		et_to_change_name = (EditText) findViewById(R.id.et_to_change_name);
		change_name_save_btn = (Button) findViewById(R.id.change_name_save_btn);
		change_name_save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_name_save_btn:
			// Input made only of spaces trims to empty and is refused.
			if(TextUtils.isEmpty(et_to_change_name.getText().toString().trim())){
				ToastUtils.show(this, "昵称未输入");
				break;
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			// replaceAll(" ", "") removes every space, inner ones too, so "Tom Lee" becomes
			// "TomLee". Other whitespace such as tabs is kept.
			params.put("nickName", et_to_change_name.getText().toString().replaceAll(" ", ""));
			doTask("postChangeUserName", params);
			break;
		default:
			break;
		}
	}
}
