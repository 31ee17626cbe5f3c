/*
 * Collects the first step of a transfer application (name, city, birthday, ID or passport number,
 * height, weight, optional QQ and a match area) and hands it to TransferMeeSecondActivity.
 * onCreate builds the views. Once the view model is bound, alreadyBindBaseViewModel prefills the
 * form from an ApplyMee passed in the route params and requests the match areas, which refreshData
 * copies into the list shown by the area dialog. The city comes back from AreaActivity through
 * onActivityResult, and the birthday comes from a wheel date picker. The next button validates the
 * fields in order, fills ApplyCondition and routes it on together with the ApplyMee.
 */
package com.callenor.tweemee.controller.home.twee;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.setting.AreaActivity;
import com.callenor.tweemee.controller.viewmodel.TransferMeeFirstViewModel;
import com.callenor.tweemee.service.models.ApplyCondition;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.service.models.MatchArea;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.EditTextWatcher;
import com.callenor.tweemee.widget.JudgeDate;
import com.callenor.tweemee.widget.MyAlertDialog;
import com.callenor.tweemee.widget.ScreenInfo;
import com.callenor.tweemee.widget.wheelview.WheelMain;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * 过户第一步：基本信息
 */
public class TransferMeeFirstActivity extends TMTurnaroundBaseActivity
		implements View.OnClickListener {

	private TransferMeeFirstViewModel transferMeeFirstViewModel;
	private Button btn_next;
	/**
	 * Created lazily on the first press of the next button and then reused, so fields set by an
	 * earlier press stay until they are overwritten.
	 */
	public ApplyCondition applyCondition;
	private EditText transfer_et_name;// 姓名
	private TextView transfer_et_city;// 现居城市
	private TextView transfer_et_birthday;// 出生日期
	private EditText transfer_et_idno;// 身份证号或护照号
	private EditText transfer_et_height;// 身高
	private EditText transfer_et_weight;// 体重
	private EditText transfer_et_qq;// QQ
	private CheckBox cb_agree_no_signed;
	private ApplyMee applyMee;

	private TextView transfer_tv_match_area;// 选择赛区
	/**
	 * Shared by reference with every ChooseMatchAreaAdapter, so areas appended by refreshData show
	 * up the next time the dialog is built.
	 */
	private ArrayList<MatchArea> matchAreaList = new ArrayList<MatchArea>();
	/**
	 * Request code for AreaActivity; onActivityResult accepts a city only when this code comes
	 * back with RESULT_OK.
	 */
	private static final int CHOOSE_AREA = 999;
	/**
	 * Set only in onActivityResult, so a city filled in by refreshView keeps whatever value this
	 * field already holds, which is null if no city was picked.
	 */
	public String cityCode;
	/**
	 * Mirrors the checkbox state; it starts true because the box is checked in initView, and the
	 * next button refuses to continue while it is false.
	 */
	private boolean checked = true;
	/**
	 * Null until an area is picked or refreshView builds one from the prefilled name and sid; the
	 * next button stops while it is null.
	 */
	private MatchArea matchArea;
	/**
	 * Used only to parse the current birthday text so the picker opens on that date.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private CenterCustomDialog dialog;
	private ChooseMatchAreaAdapter adapter;

	private ImageView cicle_t_1;
	private ImageView cicle_t_2;
	private ImageView cicle_t_3;
	private ImageView cicle_t_4;
	private ImageView cicle_t_5;
	private TextView text_t_1;
	private TextView text_t_2;
	private TextView text_t_3;
	private TextView text_t_4;
	private TextView text_t_5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_mee_first);
		this.initTitleBar("基本资料(1/5)");
		this.initView();
		initFinishReceiver();

	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// The cast assumes the base class bound a TransferMeeFirstViewModel; the later steps read
		// matchAreaList from it.
		transferMeeFirstViewModel = (TransferMeeFirstViewModel) this.baseViewModel;

		applyMee = (ApplyMee) ViewModelUtiles.getObjectFromParams(
				transferMeeFirstViewModel, "applyMee");
		// Prefill happens only when the caller passed an ApplyMee; it writes into views that
		// initView has already looked up.
		if (applyMee != null) {
			refreshView();
		}

		doTask("getMatchArea", null);

	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// Only the getMatchArea task result is handled here; addAll appends, so each completed
		// call of that task adds its areas to the list again.
		if (token.method.equals("getMatchArea")) {
			if (ViewModelUtiles.isListHasData(transferMeeFirstViewModel.matchAreaList)) {
				matchAreaList.addAll(transferMeeFirstViewModel.matchAreaList);
			}
		}
	}

	private void refreshView() {
		transfer_et_name.setText(applyMee.userVO.name);// 姓名
		transfer_et_city.setText(applyMee.userVO.city);// 现居城市
		transfer_et_birthday.setText(applyMee.userVO.birthday);// 出生日期
		transfer_et_idno.setText(applyMee.userVO.idno);// 身份证号或护照号
		transfer_et_height.setText(applyMee.userVO.height);// 身高
		transfer_et_weight.setText(applyMee.userVO.weight);// 体重
		transfer_et_qq.setText(applyMee.userVO.qq);// QQ
		transfer_tv_match_area.setText(applyMee.userVO.pkAreaName);
		// Builds a stand-alone MatchArea from the saved name and sid, so the next button's area
		// check passes without the user reopening the dialog.
		MatchArea area = new MatchArea();
		area.name = applyMee.userVO.pkAreaName;
		area.sid = applyMee.userVO.pkAreaSid;
		matchArea = area;

		// Step i (0 to 4) sets the icon of indicator i+1: status "0" shows the wrong icon and any
		// other status the right icon. Both cases hide that indicator's text, and steps past the
		// fifth have no matching view and are ignored.
		if (applyMee.steps != null) {
			for (int i = 0; i < applyMee.steps.size(); i++) {
				if (applyMee.steps.get(i).status.equals("0")) {
					switch (i) {
					case 0:
						text_t_1.setVisibility(View.GONE);
						cicle_t_1.setImageResource(R.drawable.wrong_transfer);

						break;
					case 1:
						text_t_2.setVisibility(View.GONE);
						cicle_t_2.setImageResource(R.drawable.wrong_transfer);

						break;
					case 2:
						text_t_3.setVisibility(View.GONE);
						cicle_t_3.setImageResource(R.drawable.wrong_transfer);

						break;
					case 3:
						text_t_4.setVisibility(View.GONE);
						cicle_t_4.setImageResource(R.drawable.wrong_transfer);

						break;

					case 4:
						text_t_5.setVisibility(View.GONE);
						cicle_t_5.setImageResource(R.drawable.wrong_transfer);
						break;

					default:
						break;
					}
				} else {
					switch (i) {
					case 0:
						text_t_1.setVisibility(View.GONE);
						cicle_t_1.setImageResource(R.drawable.right_transfer);

						break;
					case 1:
						text_t_2.setVisibility(View.GONE);
						cicle_t_2.setImageResource(R.drawable.right_transfer);

						break;
					case 2:
						text_t_3.setVisibility(View.GONE);
						cicle_t_3.setImageResource(R.drawable.right_transfer);

						break;
					case 3:
						text_t_4.setVisibility(View.GONE);
						cicle_t_4.setImageResource(R.drawable.right_transfer);

						break;

					case 4:
						text_t_5.setVisibility(View.GONE);
						cicle_t_5.setImageResource(R.drawable.right_transfer);
						break;

					default:
						break;
					}
				}
			}

		}

	}

	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		transfer_et_name = (EditText) findViewById(R.id.transfer_et_name);
		transfer_et_city = (TextView) findViewById(R.id.transfer_et_city);
		transfer_et_city.setOnClickListener(this);
		transfer_et_birthday = (TextView) findViewById(R.id.transfer_et_birthday);
		transfer_et_birthday.setOnClickListener(this);
		transfer_et_idno = (EditText) findViewById(R.id.transfer_et_idno);
		transfer_et_height = (EditText) findViewById(R.id.transfer_et_height);
		transfer_et_weight = (EditText) findViewById(R.id.transfer_et_weight);
		transfer_et_qq = (EditText) findViewById(R.id.transfer_et_qq);

		cb_agree_no_signed = (CheckBox) findViewById(R.id.cb_agree_no_signed);
		// The checkbox and the checked flag are set together so they agree before any change event
		// fires.
		cb_agree_no_signed.setChecked(true);
		checked = true;
		cb_agree_no_signed
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checked = isChecked;
					}
				});

		initEditWatcher();

		transfer_tv_match_area = (TextView) findViewById(R.id.transfer_tv_match_area);
		transfer_tv_match_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, and the dialog and adapter fields always
				// point at the latest one, which matchAreaItemClickListener uses.
				dialog = new CenterCustomDialog(
						TransferMeeFirstActivity.this,
						new CenterCustomDialog.CenterCustomDialogListener() {

							@Override
							public void onPositiveClick(int func) {
							}

							@Override
							public void onNeutralClick(int func) {
							}

							@Override
							public void onNegativeClick(int func) {
							}

							@Override
							public void onInitDown(int func) {
								// The adapter and item listener are attached in onInitDown through
								// the dialog's lv_dialog_choose_match_area list.
								adapter = new ChooseMatchAreaAdapter(
										matchAreaList);
								dialog.lv_dialog_choose_match_area
										.setAdapter(adapter);
								dialog.lv_dialog_choose_match_area
										.setOnItemClickListener(matchAreaItemClickListener);
							}

							@Override
							public void onCancelClick(int func) {
							}

						}, CenterCustomDialog.FUNC_DIALOG_CHOOSE_MATCH_AREA);
				dialog.showDialog(0, 0);
			}
		});

		cicle_t_1 = (ImageView) findViewById(R.id.cicle_t_1);
		cicle_t_2 = (ImageView) findViewById(R.id.cicle_t_2);
		cicle_t_3 = (ImageView) findViewById(R.id.cicle_t_3);
		cicle_t_4 = (ImageView) findViewById(R.id.cicle_t_4);
		cicle_t_5 = (ImageView) findViewById(R.id.cicle_t_5);
		text_t_1 = (TextView) findViewById(R.id.text_t_1);
		text_t_2 = (TextView) findViewById(R.id.text_t_2);
		text_t_3 = (TextView) findViewById(R.id.text_t_3);
		text_t_4 = (TextView) findViewById(R.id.text_t_4);
		text_t_5 = (TextView) findViewById(R.id.text_t_5);

	}

	/**
	 * Each of the five text inputs gets its own EditTextWatcher, given a label joined with the
	 * watcher's range text and a number: 20 for name, 3 for height and weight, 18 for the ID and
	 * 11 for QQ.
	 */
	private void initEditWatcher() {
		EditTextWatcher _edwatchername = new EditTextWatcher(this,
				transfer_et_name);
		_edwatchername.setInfomation(false, "姓名" + _edwatchername.range, 20);
		transfer_et_name.addTextChangedListener(_edwatchername);

		EditTextWatcher _edwatchername2 = new EditTextWatcher(this,
				transfer_et_height);
		_edwatchername2.setInfomation(false, "身高" + _edwatchername2.range, 3);
		transfer_et_height.addTextChangedListener(_edwatchername2);

		EditTextWatcher _edwatchername3 = new EditTextWatcher(this,
				transfer_et_weight);
		_edwatchername3.setInfomation(false, "体重" + _edwatchername3.range, 3);
		transfer_et_weight.addTextChangedListener(_edwatchername3);

		EditTextWatcher _edwatchername4 = new EditTextWatcher(this,
				transfer_et_idno);
		_edwatchername4.setInfomation(false, "idno" + _edwatchername4.range, 18);
		transfer_et_idno.addTextChangedListener(_edwatchername4);

		EditTextWatcher _edwatchername5 = new EditTextWatcher(this,
				transfer_et_qq);
		_edwatchername5.setInfomation(false, "QQ" + _edwatchername5.range, 11);
		transfer_et_qq.addTextChangedListener(_edwatchername5);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Checks run in form order. The first empty required field shows a toast and returns,
			// so applyCondition may already hold the earlier fields from this press.
			if (applyCondition == null) {
				applyCondition = new ApplyCondition();
			}
			// Assumes a user is logged in, since getUser() is dereferenced directly.
			applyCondition.userSid = TMUserCenter.getInstance().getUser().sid;
			if (TextUtils.isEmpty(transfer_et_name.getText().toString().trim())) {
				ToastUtils.show(this, "请输入您的真实姓名");
				return;
			} else {
				applyCondition.name = transfer_et_name.getText().toString()
						.trim();
			}

			// Unlike the typed fields, city and birthday are tested for emptiness without
			// trimming, because their text is set only by the picker and the area screen.
			if (TextUtils.isEmpty(transfer_et_city.getText().toString())) {
				ToastUtils.show(this, "请输入您的现居城市");
				return;
			} else {
				applyCondition.city = transfer_et_city.getText().toString()
						.trim();
			}
			applyCondition.cityCode = cityCode;
			if (TextUtils.isEmpty(transfer_et_birthday.getText().toString())) {
				ToastUtils.show(this, "请输入您的出生日期");
				return;
			} else {
				applyCondition.birthday = transfer_et_birthday.getText()
						.toString().trim();
			}

			if (TextUtils.isEmpty(transfer_et_idno.getText().toString().trim())) {
				ToastUtils.show(this, "请输入您的身份证号或护照号");
				return;
			} else {
				applyCondition.idno = transfer_et_idno.getText().toString()
						.trim();
			}

			if (TextUtils.isEmpty(transfer_et_height.getText().toString().trim())) {
				ToastUtils.show(this, "请输入您的身高");
				return;
			} else {
				applyCondition.height = transfer_et_height.getText().toString()
						.trim();
			}

			if (TextUtils.isEmpty(transfer_et_weight.getText().toString().trim())) {
				ToastUtils.show(this, "请输入您的体重");
				return;
			} else {
				applyCondition.weight = transfer_et_weight.getText().toString()
						.trim();
			}

			// QQ is optional: a blank entry is stored as an empty string rather than blocking the
			// flow.
			if (TextUtils.isEmpty(transfer_et_qq.getText().toString().trim())) {
				applyCondition.qq = "";
			} else {
				applyCondition.qq = transfer_et_qq.getText().toString().trim();
			}

			if (matchArea == null) {
				ToastUtils.show(this, "请选择赛区");
				return;
			} else {
				applyCondition.pkAreaSid = matchArea.sid;
			}

			if (!checked) {
				ToastUtils.show(this, "请确认无任何经纪合约在身在身哟~");
				return;
			}

			MobclickAgent.onEvent(this, "100003");
			
			// The ApplyMee is forwarded as is, and may be null when no prefill was passed in.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("applyCondition", applyCondition);
			params.put("applyMee", applyMee);
			Route.route().nextController(this,
					TransferMeeSecondActivity.class.getName(),
					Route.WITHOUT_RESULTCODE, params);

			break;
		case R.id.transfer_et_city:
			// isFrom tells AreaActivity which screen opened it; the chosen city comes back under
			// the peccancyCity extra.
			HashMap<String, Object> parammeters = new HashMap<String, Object>();
			parammeters.put("isFrom", TransferMeeFirstActivity.class.getName());
			Route.route().nextController(this, AreaActivity.class.getName(),
					CHOOSE_AREA, parammeters);
			break;
		case R.id.transfer_et_birthday:
			LayoutInflater inflater = LayoutInflater.from(this);
			View timepickerview = inflater.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = transfer_et_birthday.getText().toString();
			Calendar calendar = Calendar.getInstance();
			// If the current text is not a yyyy-MM-dd date, the calendar stays at the current
			// time, so the wheels open on today.
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based and goes to initDateTimePicker as it stands.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			wheelMain.initDateTimePicker(year, month, day);
			final MyAlertDialog dialog = new MyAlertDialog(this)
					.builder()
					.setTitle("选择生日")
					.setView(timepickerview)
					.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Today is built as a yyyyMMdd string: the zero-based month gets +1, and
					// months and days below 10 get a leading zero (month 3 becomes "03"). This
					// makes the eight-digit value compare numerically with the picked date.
					Calendar c = Calendar.getInstance(Locale.CHINA);
					String nowYear = c.get(Calendar.YEAR) + "";
					String nowMonth = (c.get(Calendar.MONTH) + 1) + "";
					if (Integer.parseInt(nowMonth) < 10) {
						nowMonth = 0 + nowMonth + "";
					}
					String nowDay = c.get(Calendar.DAY_OF_MONTH) + "";
					if (Integer.parseInt(nowDay) < 10) {
						nowDay = 0 + nowDay + "";
					}
					// The check works only if getTime() gives zero-padded year, month and day with
					// dash separators. A later date keeps the dialog open with a toast; otherwise
					// the date is written and the dialog closes.
					if (Integer.parseInt(wheelMain.getTime().replace("-", "")) > Integer
							.parseInt(nowYear + nowMonth + nowDay)) {
						ToastUtils.show(TransferMeeFirstActivity.this,
								"出生日期不能超过今天");
					} else {
						transfer_et_birthday.setText(wheelMain.getTime());
						dialog.dismiss();
					}
				}
			});
			dialog.show();
			break;
		}
	}

	/**
	 * 赛区OnItemClick
	 */
	private AdapterView.OnItemClickListener matchAreaItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Replaces any prefilled MatchArea with the picked list item, then closes the dialog
			// that holds this listener.
			matchArea = (MatchArea) adapter.getItem(position);
			transfer_tv_match_area.setText(matchArea.name);
			dialog.dismiss();

		}
	};

	/**
	 * Lists the match areas by name for the choose-area dialog, holding the activity's list by
	 * reference.
	 */
	private class ChooseMatchAreaAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater
				.from(TransferMeeFirstActivity.this);

		private ArrayList<MatchArea> area;

		public ChooseMatchAreaAdapter(ArrayList<MatchArea> lists) {
			area = lists;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the dialog shows no rows instead of failing.
			return area == null ? 0 : area.size();
		}

		@Override
		public Object getItem(int position) {
			return area.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just list positions, since the areas carry no numeric id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every call and ignores convertView, so rows are never
			// recycled.
			convertView = mInflater.inflate(
					R.layout.item_dialog_choose_match_area, null);
			TextView tv_choose_match_area_name = (TextView) convertView
					.findViewById(R.id.tv_choose_match_area_name);
			tv_choose_match_area_name.setText(area.get(position).name);
			return convertView;
		}
	}

	/**
	 * Kept as a field so the picker's confirm listener can read the wheels after the click handler
	 * returns; it is replaced each time the birthday field is tapped.
	 */
	WheelMain wheelMain;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_AREA && resultCode == RESULT_OK) {
			// Only a non-null City updates the code and text, so cancelling or an empty result
			// leaves the earlier choice in place.
			City city = (City) data.getExtras().getSerializable("peccancyCity");
			if (city != null) {
				cityCode = city.cityID;
				transfer_et_city.setText(city.name);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initFinishReceiver set up in onCreate, before the base
		// class tears down.
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}
}
