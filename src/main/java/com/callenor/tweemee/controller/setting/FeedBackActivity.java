package com.callenor.tweemee.controller.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.viewmodel.FeedBackViewModel;

import java.util.HashMap;

/**
 * @ClassName: FeedBackActivity
 * @Description: 意见反馈
 */
public class FeedBackActivity extends TMTurnaroundBaseActivity {
	private static final int NUMBER = 500;

	private EditText et_feed_back;
	private TextView tv_feed_back_number;
	private FeedBackViewModel feedBackViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initTitleBar("意见反馈", defaultLeftClickListener, sendClickListener,
				R.drawable.ic_back, R.drawable.selecto_title_right_bg, "提交");
		et_feed_back = (EditText) findViewById(R.id.et_feed_back);
		tv_feed_back_number = (TextView) findViewById(R.id.tv_feed_back_number);
		et_feed_back.addTextChangedListener(watcher);
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		feedBackViewModel = (FeedBackViewModel) baseViewModel;
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("postFeedBack")) {
			if (Boolean.TRUE.equals(feedBackViewModel.isSuccess)) {
				ToastUtils.show(this, "感谢您的反馈");
				finish();
			}
		}
	}

	View.OnClickListener sendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String descr = et_feed_back.getText().toString().trim();
			if (TextUtils.isEmpty(descr)) {
				showLittleRed("请输入反馈内容");
			} else if (descr.length() > NUMBER) {
				showLittleRed("反馈内容不能超过" + NUMBER + "个字");
			} else {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("descr", descr);
				doTask("postFeedBack", params);
			}
		}
	};

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			tv_feed_back_number.setText(NUMBER - s.length() + "");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
