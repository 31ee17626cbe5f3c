/*
 * Registration step where the user picks one of two roles and then submits the whole sign-up.
 * Tapping either role button highlights it and stores a one-letter role code. Submit checks that a
 * code was chosen. It then copies the earlier registration values from baseViewModel.parameters
 * into a request, with this screen's role, and runs the "postRegister" task. When the inherited
 * refreshData reports that task complete, the screen opens MainActivity and closes itself. The
 * back key is swallowed, so this step can only be left by registering.
 */
package com.callenor.tweemee.controller.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.controller.MainActivity;

import java.util.HashMap;

public class RegisterFifthActivity extends BeforLoginActiviy implements View.OnClickListener
{
	private Button btn_fans,btn_idol,btn_submit;
	/**
	 * Holds "M" after the idol button and "T" after the fans button; null until one is tapped,
	 * which validateForm rejects.
	 */
	private String i_wanna_be_idol_or_fans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_fifth);
		initView();
	}

	private void initView()
	{
		initTitleBar("请选择角色", false);
		btn_fans = (Button) findViewById(R.id.btn_fans);
		btn_idol = (Button) findViewById(R.id.btn_idol);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_fans.setOnClickListener(this);
		btn_idol.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_submit:
			submit();
			break;
		case R.id.btn_fans:
			choseFans();
			break;
		case R.id.btn_idol:
			choseIdol();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the back key, so the user cannot step back out of this screen;
		// every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void choseIdol()
	{
		// The two buttons act as a pair: selecting one always clears the other, so only one shows
		// as selected.
		btn_fans.setSelected(false);
		btn_idol.setSelected(true);
		i_wanna_be_idol_or_fans="M";
	}

	private void choseFans()
	{
		btn_fans.setSelected(true);
		btn_idol.setSelected(false);
		i_wanna_be_idol_or_fans="T";
	}

	private void submit()
	{
		// Nothing is sent unless a role code has been picked; otherwise validateForm has already
		// shown the toast.
		if (validateForm())
		{
			HashMap<String, String> params = new HashMap<String, String>();
			// These values are read from the shared view model parameters as strings; a key that
			// is absent just puts null into the request.
			params.put("mobilePhone", (String) baseViewModel.parameters.get("mobilePhone"));
			params.put("valicode", (String) baseViewModel.parameters.get("valicode"));
			params.put("password", (String) baseViewModel.parameters.get("password"));
			params.put("sex", (String) baseViewModel.parameters.get("sex"));
			params.put("nickName", (String) baseViewModel.parameters.get("nickName"));
			params.put("role", (String) baseViewModel.parameters.get("role"));
			params.put("icon", (String) baseViewModel.parameters.get("icon"));
			params.put("zone", (String) baseViewModel.parameters.get("zone"));
			// Overwrites the "role" copied two lines above, so the role chosen on this screen is
			// what the server receives.
			params.put("role", i_wanna_be_idol_or_fans);
			doTask("postRegister", params);
		}
	}

	private boolean validateForm()
	{
		// Accepts exactly "T" or "M"; empty, null or any other value shows the prompt and blocks
		// submission.
		if (TextUtils.isEmpty(i_wanna_be_idol_or_fans)||!i_wanna_be_idol_or_fans.equals("T")&&!i_wanna_be_idol_or_fans.equals("M"))
		{
			ToastUtils.show(this, "请选择角色");
			return false;
		}
		return true;
	}
	@Override
	public void refreshData(TaskToken token)
	{
		super.refreshData(token);
		if(token.method.equals("postRegister"))
		{
			Intent intent = new Intent(this, MainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP lets the main screen be brought to the top of the task if it
			// is already in the back stack, and finish() removes this registration step.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Route.route().nextControllerWithIntent(this, MainActivity.class.getName(), Route.WITHOUT_RESULTCODE,intent);
			finish();
		}
	}
	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,String errorMsg)
	{
		// A failure whose message equals this one literal is dropped silently; every other failure
		// goes to the base handler as usual.
		if(!errorMsg.equals("您还没有登录"))
		super.requestFailedHandle(token, errorCode, errorMsg);
	}
}
