/*
 * Shows the user agreement layout under a titled bar, for users who have not logged in yet.
 */
package com.callenor.tweemee.controller.login;

import android.os.Bundle;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;

/**
 * 用户协议, shown from the register screens before login.
 */
public class PolicyActivity extends BeforLoginActiviy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
		initTitleBar("用户协议");
	}
}
