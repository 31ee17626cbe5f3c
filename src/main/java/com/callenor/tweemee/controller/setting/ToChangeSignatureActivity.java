/*
 * Edits the user's signature while a counter shows how many of the NUMBER (50) characters are
 * left. A TextWatcher updates the counter on every change and turns it red once it goes negative.
 * The title bar's save action refuses over-length text and otherwise sends the trimmed text as
 * postChangeSignature. On completion the trimmed text is stored in the cached UserInfo and the
 * screen closes.
 */
package com.callenor.tweemee.controller.setting;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.ToChangeSignatureViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.HashMap;

/**
 * @ClassName: ToChangeSignatureActivity
 * @Description: 编辑签名
 */
public class ToChangeSignatureActivity extends TMTurnaroundBaseActivity
		implements View.OnClickListener {
	/**
	 * The limit is compared with String.length, which counts UTF-16 code units.
	 */
	private static final int NUMBER = 50;

	private EditText activity_change_signature_content;
	private TextView activity_change_signature_number;
	/**
	 * Captured before the first setText, so the counter can return from red to its original
	 * colors.
	 */
	private ColorStateList defaultNumberColors;
	private ToChangeSignatureViewModel toChangeSignatureViewModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_change_signature);
		initTitleBar("签名", defaultLeftClickListener, publishClickListener,
				R.drawable.ic_back, R.drawable.selecto_title_right_bg, "保存");
		initView();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		toChangeSignatureViewModel = (ToChangeSignatureViewModel) baseViewModel;
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("postChangeSignature")) {
			ToastUtils.show(this, "修改成功");
			UserInfo userInfo = TMUserCenter.getInstance().getUser();
			// Reads the field again at completion time, with the same trimming as the request.
			userInfo.signature = activity_change_signature_content.getText().toString().trim();
			TMUserCenter.getInstance().setUser(userInfo);
			finish();
		}
	}

	private void initView() {
		// 签名内容输入框
		activity_change_signature_content = (EditText) findViewById(R.id.activity_change_signature_content);
		// The watcher is attached before the saved signature is filled in, so that setText already
		// fires it and sets the counter.
		activity_change_signature_content.addTextChangedListener(watcher);
		activity_change_signature_number = (TextView) findViewById(R.id.activity_change_signature_number);
		defaultNumberColors = activity_change_signature_number.getTextColors();
		// A null signature is shown as empty text, which makes the counter read 50.
		activity_change_signature_content
				.setText(TMUserCenter.getInstance().getUser().signature == null ? ""
						: TMUserCenter.getInstance().getUser().signature);
	}

	View.OnClickListener publishClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Length is counted on the untrimmed text while the sent value is trimmed. For
			// example, 52 characters that end in 3 spaces are refused.
			if (NUMBER
					- activity_change_signature_content.getText().toString()
							.length() < 0) {
				ToastUtils.show(ToChangeSignatureActivity.this, "签名的长度超过限制");
			} else {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("signature", activity_change_signature_content
						.getText().toString().trim());
				doTask("postChangeSignature", params);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Example: 53 characters display "-3", and the branch below colors it red.
			activity_change_signature_number.setText(NUMBER - activity_change_signature_content.getText().toString().length() + "");
			if (NUMBER - activity_change_signature_content.getText().toString().length() < 0) {
				activity_change_signature_number.setTextColor(getResources().getColor(R.color.red_1));
			} else {
				activity_change_signature_number.setTextColor(defaultNumberColors);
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
}
