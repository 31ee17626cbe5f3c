/*
 * Sets the birthday from a date picker limited to today, starting at 1 January 1995. Save turns
 * the picked day into epoch milliseconds, refuses future days and posts the value. After a
 * successful reply the same string is written into the stored user and the screen closes.
 */
package com.callenor.tweemee.controller.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.BirthdayViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.util.Calendar;
import java.util.HashMap;

/**
 * @ClassName: BirthdayActivity
 * @Description: 设置生日 (once). The birthday is sent and stored as epoch milliseconds in text, the
 * form UserDataActivity reads back with Long.valueOf.
 */
public class BirthdayActivity extends TMTurnaroundBaseActivity {

	private DatePicker date_picker;
	private BirthdayViewModel birthdayViewModel;
	private String birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthday);
		initTitleBar("生日", defaultLeftClickListener, saveClickListener,
				R.drawable.ic_back, R.drawable.selecto_title_right_bg, "保存");
		date_picker = (DatePicker) findViewById(R.id.date_picker);
		// The picker cannot move past the current moment.
		date_picker.setMaxDate(System.currentTimeMillis());
		date_picker.updateDate(1995, Calendar.JANUARY, 1);
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		birthdayViewModel = (BirthdayViewModel) baseViewModel;
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		if (token.method.equals("postChangeBirthday")) {
			// Boolean.TRUE.equals treats a null result as failure, so the screen stays open.
			if (Boolean.TRUE.equals(birthdayViewModel.isSuccess)) {
				ToastUtils.show(this, "修改成功");
				UserInfo userInfo = TMUserCenter.getInstance().getUser();
				// The value saved at click time, so the stored user matches what was posted.
				userInfo.birthday = birthday;
				TMUserCenter.getInstance().setUser(userInfo);
				finish();
			}
		}
	}

	View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Midnight of the picked day, local time.
			Calendar calendar = Calendar.getInstance();
			// clear() zeroes the time fields; without it Calendar.getInstance would keep the
			// current time of day.
			calendar.clear();
			calendar.set(date_picker.getYear(), date_picker.getMonth(), date_picker.getDayOfMonth());
			// Still checked, although the picker's max date should already prevent a future day.
			if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
				showLittleRed("出生日期不能超过今天");
				return;
			}
			// For example, 1 January 1995 in UTC+8 gives "788889600000".
			birthday = calendar.getTimeInMillis() + "";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("birthday", birthday);
			doTask("postChangeBirthday", params);
		}
	};
}
