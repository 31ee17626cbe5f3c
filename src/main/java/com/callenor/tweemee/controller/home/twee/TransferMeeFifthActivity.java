/*
 * Collects the optional remark on the last of five application steps, uploads up to three pictures
 * and then posts the whole application. Data from earlier steps comes in through the view model as
 * an ApplyCondition and an optional ApplyMee, which fill the remark box and the fifth step marker.
 * On submit, onClick starts one upload per picture file, or marks that picture done when it has no
 * file. Every upload success and every skipped picture calls submit, which posts only once all
 * three flags are set. refreshData then reacts to the "postApplyMee" result by updating the user's
 * apply status and opening the result screen.
 */
package com.callenor.tweemee.controller.home.twee;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.TransferMeeFifthViewModel;
import com.callenor.tweemee.service.models.ApplyCondition;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.oss.OSSUploader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 变成Mee的第五步的备注
 */
public class TransferMeeFifthActivity extends TMTurnaroundBaseActivity implements
		View.OnClickListener {

	private TransferMeeFifthViewModel transferMeeFifthViewModel;

	/**
	 * Filled from earlier steps, or created empty here; submit reads every request field from it,
	 * and onClick and onBackPressed write the remark into it.
	 */
	private ApplyCondition applyCondition;

	private Button btn_submit;
	private  EditText transfer_et_desc;
	private TextView tv_for_transfer_number; //备注剩余字数提示

	// 每个步骤状态
	private ImageView  cicle_t_1;
	private ImageView  cicle_t_2;
	private ImageView  cicle_t_3;
	private ImageView  cicle_t_4;
	private ImageView  cicle_t_5;

	private TextView text_t_1;
	private TextView text_t_2;
	private TextView text_t_3;
	private TextView text_t_4;
	private TextView text_t_5;

	// 申请变成Mee对象
	private ApplyMee applyMee;

	/**
	 * Remark length limit in characters, shared by the live counter and the submit check.
	 */
	private static final int NUMBER = 500;
	
	/**
	 * One flag per picture, set when its upload succeeds or when it has no file; submit needs all
	 * three set and clears them after posting.
	 */
	protected AtomicBoolean profilePicture ;
	protected AtomicBoolean fullPicture ;
	protected AtomicBoolean favoritePicture ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		profilePicture = new AtomicBoolean(false);
		fullPicture = new AtomicBoolean(false);
		favoritePicture = new AtomicBoolean(false);
		// The flags are created before super.onCreate and before any click can reach submit, which
		// reads them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_mee_fifth);
		initTitleBar("备注(5/5)");
		initView();
		initFinishReceiver();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();

		transferMeeFifthViewModel = (TransferMeeFifthViewModel) baseViewModel;

		// The step data comes from the view model's params under the key "applyCondition"; a
		// missing entry gets an empty object, so later field reads and writes on it never meet
		// null.
		applyCondition = (ApplyCondition) ViewModelUtiles.getObjectFromParams(
				transferMeeFifthViewModel, "applyCondition");

		// 当没有传过来ApplyCondition对象，就自动生成一个
		if (applyCondition == null) {
			applyCondition = new ApplyCondition();
		}

		// 从前面的页面传递过来的用户变为Mee的申请信息
		applyMee = (ApplyMee) ViewModelUtiles.getObjectFromParams(
				transferMeeFifthViewModel, "applyMee");

		if (applyMee != null) {
			refreshView();
		}
		
		// Runs after refreshView, so a non-empty remark kept in applyCondition replaces the one
		// from applyMee in the text box.
		if ( applyCondition != null && !TextUtils.isEmpty(applyCondition.descr)){
			transfer_et_desc.setText(applyCondition.descr);
		}
	}

	/**
	 * 刷新每个状态，并填入内容
	 */
	private void refreshView() {
		// An applyMee with no steps list still fills the remark box before returning.
		transfer_et_desc.setText(applyMee.descr);
		if (applyMee.steps==null) {
			return;
		}
		// The loop starts at index 4, and only case 4 touches a view, so only the fifth marker
		// changes. For example, a status of "0" at index 4 shows the wrong icon and any other
		// status shows the right icon. In both branches the step text is hidden.
		for (int i = 4; i <applyMee.steps.size() ; i++) {
			if (applyMee.steps.get(i).status.equals("0")) {// 为0的时候代表错误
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
			} else {// 没有错误，不显示原因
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

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);

		// "postApplyMee" is the task name that submit passes to doTask, so this branch runs once
		// the application request has finished.
		if (token.method.equals("postApplyMee")) {
			dismissProgress();
			MobclickAgent.onEvent(this, "100008");
			UserInfo userInfo = TMUserCenter.getInstance().getUser();
			// The apply status is set to "1" on the shared user center and the current user is
			// stored again before moving on to the result screen.
			TMUserCenter.getInstance().applyStatus="1";
			TMUserCenter.getInstance().setUser(userInfo);
			Route.route().nextController(
					TransferMeeFifthActivity.this,
					TransferResultActivity.class.getName(),
					Route.WITHOUT_RESULTCODE);
		}
	}

	// 初始化控件
	private void initView() {
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		tv_for_transfer_number = (TextView) findViewById(R.id.tv_for_transfer_number);
		transfer_et_desc = (EditText) findViewById(R.id.transfer_et_desc);
		transfer_et_desc.addTextChangedListener(watcher);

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
	 * Shows the characters left as 500 minus the current length. For example, 503 characters shows
	 * "-3" in red, and 120 shows "380" in gray.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			tv_for_transfer_number.setText((NUMBER - transfer_et_desc.getText()
					.toString().length()) + "");
			if (NUMBER - transfer_et_desc.getText().toString().length() < 0) {
				tv_for_transfer_number.setTextColor(getResources().getColor(
						R.color.red_1));
			} else {
				tv_for_transfer_number.setTextColor(getResources().getColor(
						R.color.gray_8));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit: // 提交
			// Uses the same limit as the counter, and counts the text before trimming, so 501
			// characters that end in spaces are still refused.
			if (NUMBER - transfer_et_desc.getText().toString().length() < 0) {
				ToastUtils.show(this, "备注不能超过500个字");
				return;
			}

			// A non-empty remark is trimmed before it is stored, and an empty one is stored as "".
			if (!TextUtils.isEmpty(transfer_et_desc.getText().toString())) {
				applyCondition.descr = transfer_et_desc.getText().toString()
						.trim();
			} else {
				applyCondition.descr = "";
			}
			MobclickAgent.onEvent(this, "100007");
			showProgress();
			// Each picture is checked separately. A picture with a file is uploaded under the name
			// already held in applyCondition, and its flag is set only on success. A picture
			// without a file sets its flag at once. For example, with only the favorite picture to
			// upload, the first two submit calls find that flag unset and return, and the favorite
			// upload's success makes the post.
			if (applyCondition.profilePictureFile!=null&&!"".equals(applyCondition.profilePictureFile)) {
				new OSSUploader().uploaderPic(applyCondition.profilePictureFile, applyCondition.profilePicture, new SaveCallback() {
					@Override
					public void onProgress(String arg0, int arg1, int arg2) {
						
					}
					@Override
					public void onFailure(String arg0, OSSException arg1) {
						// On failure the progress is closed and a toast is shown. Flags already
						// set by other pictures stay set, and this picture's flag stays unset, so
						// no post is made.
						arg1.printStackTrace();
						dismissProgress();
						ToastUtils.show(TransferMeeFifthActivity.this, "上传图片失败");
					}
					@Override
					public void onSuccess(String arg0) {
						profilePicture.set(true);
						System.out.println("上传图片2jdoe====");
						submit();
					}
				});
			}else {
				profilePicture.set(true);
				submit();
			}
			if (applyCondition.fullPictureFile!=null&&!"".equals(applyCondition.fullPictureFile)) {
				new OSSUploader().uploaderPic(applyCondition.fullPictureFile, applyCondition.fullPicture, new SaveCallback() {
					
					@Override
					public void onProgress(String arg0, int arg1, int arg2) {
						
					}
					
					@Override
					public void onFailure(String arg0, OSSException arg1) {
						arg1.printStackTrace();
						dismissProgress();
						ToastUtils.show(TransferMeeFifthActivity.this, "上传图片失败");
					}
					
					@Override
					public void onSuccess(String arg0) {
						fullPicture.set(true);
						System.out.println("上传图片1jdoe====");
						submit();
					}
				});
			}else {
				fullPicture.set(true);
				submit();
			}
			
			
			if (applyCondition.favoritePictureFile!=null&&!"".equals(applyCondition.favoritePictureFile)) {
				new OSSUploader().uploaderPic(applyCondition.favoritePictureFile, applyCondition.favoritePicture, new SaveCallback() {
					
					@Override
					public void onProgress(String arg0, int arg1, int arg2) {
						
					}
					
					@Override
					public void onFailure(String arg0, OSSException arg1) {
						arg1.printStackTrace();
						dismissProgress();
						ToastUtils.show(TransferMeeFifthActivity.this, "上传图片失败");
					}
					
					@Override
					public void onSuccess(String arg0) {
						favoritePicture.set(true);
						System.out.println("上传图片3jdoe====");
						submit();
					}
				});
			}else {
				favoritePicture.set(true);
				submit();
			}
			break;

		default:
			break;
		}
	}


	// 三张图片都处理完后才提交申请
	private void submit() {
		// Clearing the flags before posting means the submit calls that follow do nothing until
		// the next click sets all three again. When no picture has a file, the third call in
		// onClick posts at once.
		if (profilePicture.get()&&fullPicture.get()&&favoritePicture.get()) {
			profilePicture.set(false);
			fullPicture.set(false);
			favoritePicture.set(false);
			// These keys and values form the body of the "postApplyMee" task; the picture entries
			// hold the upload names, not the local files.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userSid", applyCondition.userSid);
			params.put("name", applyCondition.name);
			params.put("city", applyCondition.city);
			params.put("birthday", applyCondition.birthday);
			params.put("height", applyCondition.height);
			params.put("weight", applyCondition.weight);
			params.put("favoritePicture", applyCondition.favoritePicture);
			params.put("descr", applyCondition.descr);
			params.put("fullPicture", applyCondition.fullPicture);
			params.put("idno", applyCondition.idno);
			params.put("profilePicture", applyCondition.profilePicture);
			params.put("qq", applyCondition.qq);
			// If no city code was chosen on the earlier steps, this falls back to the user's own
			// city code from applyMee, when applyMee is present.
			params.put("cityCode", TextUtils.isEmpty(applyCondition.cityCode) && applyMee != null ? applyMee.userVO.cityCode : applyCondition.cityCode);
			params.put("pkAreaSid", applyCondition.pkAreaSid);
			doTask("postApplyMee", params);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initFinishReceiver registered in onCreate.
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Keeps the untrimmed remark in applyCondition, unlike submit, which trims it; this runs
		// after super.onBackPressed.
		applyCondition.descr = transfer_et_desc.getText().toString();
	}
	
	
}
