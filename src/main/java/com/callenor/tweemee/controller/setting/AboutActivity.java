/*
 * Shows the about screen with the installed version, prefixed with "V".
 */
package com.callenor.tweemee.controller.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.utils.ViewModelUtiles;

/**
 * @ClassName: AboutActivity
 * @Description: 关于推蜜, shows the installed version
 */
public class AboutActivity extends TMTurnaroundBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleBar("关于推蜜");
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// For example, a version of "1.0.3" shows "V1.0.3".
		tv_version.setText("V" + ViewModelUtiles.getVersion(this));
	}
}
