/*
 * Final registration step: collects a nickname, a sex choice and an optional avatar, then submits
 * the full registration. The avatar flow goes from an action sheet to the camera or gallery, then
 * through the system crop activity, into sentPicToNext. That method saves a compressed file, shows
 * the bitmap and uploads it, storing the object key in iconUrl once the upload succeeds. On
 * commit, onClick combines the form with the phone, code, password and zone held in the view
 * model's parameters and runs the postRegister task. refreshData then moves on to the main screen.
 */
package com.callenor.tweemee.controller.login;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.CommonUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.BeforLoginActiviy;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.viewmodel.RegisterFourthViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.ImagePickerHelper;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.BitmapUtils;
import com.callenor.tweemee.utils.oss.OSSUploader;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.ClearEditText;
import com.callenor.tweemee.widget.avatar.TMHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * @ClassName: RegisterFourthActivity
 * @Description: 注册第四步，填写资料
 */
public class RegisterFourthActivity extends BeforLoginActiviy implements View.OnClickListener {

	private UserInfo userInfo;
	private RegisterFourthViewModel registerFourthViewModel;

	private LinearLayout ll_to_choose_boy;
	private LinearLayout ll_to_choose_girl;
	private TMHeaderView iv_register_photo;
	private Button btn_register_4_commit;
	private ClearEditText cet_register_nick_name;

	/**
	 * Empty means no choice yet, and the commit branch rejects the form until a sex layout sets it
	 * to MAN or WOMAN. Being static, the value is held at class level rather than per activity
	 * instance.
	 */
	private static String sex = "";// 用来存储选择的是男还是女
	private static final String MAN = "M";
	private static final String WOMAN = "F";

	/**
	 * Target file for the camera capture. Its name is fixed when the activity is constructed,
	 * using the pattern in getPhotoFileName, so every capture in one activity instance writes to
	 * the same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	// 请求识别码
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Cropped avatar bitmap, kept so onDestroy can recycle it.
	 */
	public Bitmap photo;

	/**
	 * Remote key of the uploaded avatar. It stays empty until the upload callback succeeds, so a
	 * commit made before then sends an empty icon.
	 */
	private String iconUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_fourth);

		initTitleBar("填写资料(4/4)");
		initView();
		initRegisterReceiver();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		registerFourthViewModel = (RegisterFourthViewModel) baseViewModel; // 绑定ViewModel
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// Only the registration task is handled here. On success an analytics event is logged, and
		// the view model's userInfo decides whether to continue.
		if (token.method.equals("postRegister")) {
			MobclickAgent.onEvent(RegisterFourthActivity.this, "200009");
			userInfo = registerFourthViewModel.userInfo;
			if (userInfo != null) {
				// With a user present, the main screen is opened with the getMeeInfomation action
				// and a REGISTER broadcast is sent. The ad banner task is then started with this
				// activity as its context.
				Route.route().nextController(this, MainActivity.class.getName(), Route.WITHOUT_RESULTCODE,
						"getMeeInfomation", null);// 后台服务获取用户信息

				getApplicationContext().sendBroadcast(new Intent("com.callenor.tweemee.REGISTER"));

				HashMap<String, Object> paramsAd = new HashMap<String, Object>();
				paramsAd.put("context", this);
				doTask("getAdBanner", paramsAd);
			}
		}
	}

	private void initView() {
		ll_to_choose_boy = (LinearLayout) findViewById(R.id.ll_to_choose_boy);
		ll_to_choose_boy.setOnClickListener(this);
		ll_to_choose_girl = (LinearLayout) findViewById(R.id.ll_to_choose_girl);
		ll_to_choose_girl.setOnClickListener(this);
		iv_register_photo = (TMHeaderView) findViewById(R.id.iv_register_photo);
		iv_register_photo.setImageResource(R.drawable.save_user_image);
		iv_register_photo.setOnClickListener(this);
		btn_register_4_commit = (Button) findViewById(R.id.btn_register_4_commit);
		btn_register_4_commit.setOnClickListener(this);
		cet_register_nick_name = (ClearEditText) findViewById(R.id.cet_register_nick_name);
	}

	@Override
	public void onClick(View v) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		switch (v.getId()) {
		case R.id.iv_register_photo:
			ActionSheetView.showSheet(this, new ActionSheetView.OnActionSheetSelected() {
				@Override
				public void onClickActionSheet(int whichButton) {
					switch (whichButton) {
					case R.id.btn_positive:// 拍照
						Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
						// The camera writes the full image to tempFile instead of returning it,
						// which is why the take-photo result crops Uri.fromFile(tempFile) rather
						// than reading the result intent.
						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
						break;
					case R.id.btn_negative:// 相册
						try {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// The helper is given the gallery content URI and this activity before
							// the picker starts. An ActivityNotFoundException from the picker ends
							// in a toast saying the phone does not support the action.
							ImagePickerHelper.getFileFromMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									RegisterFourthActivity.this);
							startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(RegisterFourthActivity.this, "本手机不支持此操作！", Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}
				}
			});
			// The sheet is configured after showSheet, with no images and three captions: take
			// photo, choose from album, cancel.
			ActionSheetView.setImageShow(0, 0);
			ActionSheetView.setDialogText("拍照", "从相册中选取", "取消");
			break;
		case R.id.ll_to_choose_boy:
			toChangeStyle(R.id.ll_to_choose_boy);
			sex = MAN;
			break;
		case R.id.ll_to_choose_girl:
			toChangeStyle(R.id.ll_to_choose_girl);
			sex = WOMAN;
			break;
		case R.id.btn_register_4_commit:
			// Validation order: an empty trimmed nickname is reported first, then a missing sex.
			// The request is built only when both checks pass.
			if (TextUtils.isEmpty(cet_register_nick_name.getText().toString().trim())) {
				showLittleRed("请您输入昵称");
			} else if (sex.equals("")) {
				showLittleRed("请您选择性别");
			} else {
				MobclickAgent.onEvent(RegisterFourthActivity.this, "200008");
				params.put("mobilePhone", (String) ViewModelUtiles.isEmpityToChange((String) ViewModelUtiles.getObjectFromParams(registerFourthViewModel, "mobilePhone"), ""));
				params.put("valicode", (String) ViewModelUtiles.isEmpityToChange((String) ViewModelUtiles.getObjectFromParams(registerFourthViewModel, "valicode"), ""));
				// The stored password is sent as its MD5 hash, with an empty string as the
				// fallback input when none is stored.
				params.put("password", CommonUtil.MD5Encrypt((String) ViewModelUtiles.isEmpityToChange((String) ViewModelUtiles.getObjectFromParams(registerFourthViewModel, "password"), "")));
				params.put("sex", sex);
				// trim removes the outer whitespace and replaceAll removes every remaining ASCII
				// space, so " a b " becomes "ab".
				params.put("nickName", cet_register_nick_name.getText().toString().trim().replaceAll(" ", ""));
				params.put("role", "M");
				params.put("icon", iconUrl);
				// Zone is given "86" as its fallback, whereas phone and code get an empty string.
				params.put("zone", (String) ViewModelUtiles.isEmpityToChange((String) ViewModelUtiles.getObjectFromParams(registerFourthViewModel, "zone"), "86"));

				doTask("postRegister", params);

			}
			break;
		}
	}

	/**
	 * 选择性别
	 */
	private void toChangeStyle(int idRes) {
		// Highlights the tapped layout and resets the other to the gray outline, so exactly one
		// looks selected. Any id other than the boy layout takes the girl branch.
		if (idRes == R.id.ll_to_choose_boy) {
			ll_to_choose_boy.setBackgroundResource(R.drawable.boy_bg);
			ll_to_choose_girl.setBackgroundResource(R.drawable.shape_corner_gray_no_solid);
		} else {
			ll_to_choose_girl.setBackgroundResource(R.drawable.girl_bg);
			ll_to_choose_boy.setBackgroundResource(R.drawable.shape_corner_gray_no_solid);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on, so cancelling the camera, picker or crop leaves the current
		// avatar unchanged. The null checks skip result intents that carry nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时返回
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
				// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
				if (data != null)
					startPhotoZoom(data.getData());
				break;
			case PHOTO_REQUEST_CUT:// 返回的结果
				if (data != null)
					sentPicToNext(data);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 截图
	 */
	private void startPhotoZoom(Uri uri) {
		// Opens the crop activity with a 1:1 aspect ratio and a 300x300 output. return-data asks
		// for the bitmap in the result extras under "data", which sentPicToNext reads when the
		// PHOTO_REQUEST_CUT result arrives.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 显示剪辑后的图像
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			photo = bundle.getParcelable("data");
			File photoFile = new BitmapUtils().saveCompressAvatorFile(photo, this);
			final String path = photoFile.getAbsolutePath();

			// The bitmap is shown before the upload starts. The object key is Picture/Avatar/ plus
			// the MD5 of the current time in milliseconds, an underscore and the phone number,
			// followed by .jpg; for example, time 1000 and phone 123 hash "1000_123".
			iv_register_photo.setImageBitmap(photo);
			// 提交头像
			final String url = "Picture/Avatar/" + CommonUtil.MD5Encrypt(Calendar.getInstance(Locale.CHINA).getTimeInMillis() + "_"+ (String) registerFourthViewModel.parameters.get("mobilePhone")) + ".jpg";
			// 上传成功后记录头像地址
			new OSSUploader().uploaderPic(path, url, new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					// Only a successful upload records the key. Progress and failure are ignored,
					// leaving iconUrl as it was.
					iconUrl = url;
				}

				@Override
				public void onProgress(String objectKey, int byteCount,int totalSize) {
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
				}
			});
		}
	}

	/**
	 * 获取当前要保存的文件名称
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// java.sql.Date extends java.util.Date, so SimpleDateFormat formats it directly, giving a
		// name of the form IMG_yyyyMMdd_HHmmss.png.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	@Override
	public void requestFailedHandle(TaskToken token,   int errorCode, String errorMsg) {
		// A failure carrying the not-logged-in message is swallowed without reaching the base
		// handler; every other failure is passed on.
		if (!errorMsg.equals("您还没有登录")) {
			super.requestFailedHandle(token, errorCode, errorMsg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver set up by initRegisterReceiver in onCreate, then recycles the
		// cropped bitmap if it is still live, freeing its pixel memory.
		unregisterReceiver(mRigsterReceiver);
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
		}
	}

}
