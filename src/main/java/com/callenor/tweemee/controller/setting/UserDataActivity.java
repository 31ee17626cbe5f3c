/*
 * Shows the signed-in user's profile and lets them edit it: each row's click opens an edit screen,
 * and the avatar row runs a chain of camera-or-gallery pick, a 300x300 square crop, an upload to
 * OSS under a hashed key, and a "postChangeUserIcon" task. The profile comes from TMUserCenter on
 * create and on each resume, and from the view model when a "getUserInfo" result reaches
 * refreshData. The longTime field ties an upload to its later result, because the upload callback
 * and refreshData each rebuild the same key from it. Logout is confirmed in a dialog and then sent
 * as a "postLogout" task, whose result triggers logout().
 */
package com.callenor.tweemee.controller.setting;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.CommonUtil;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.UserDataViewModel;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.DateTimeUtils;
import com.callenor.tweemee.utils.imagehelper.BitmapUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OSSUploader;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.avatar.TMHeaderView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class UserDataActivity extends TMTurnaroundBaseActivity implements View.OnClickListener{
	/**
	 * Clickable rows; btn_choose_match_area is also shown or hidden by refreshView according to
	 * the user's role.
	 */
	private LinearLayout btn_user_info,btn_modify_nickname,btn_modify_signature,btn_choose_area,
	btn_choose_birthday,btn_choose_match_area;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * Built when the activity instance is constructed, so every camera capture in this instance
	 * writes to the same IMG_... .jpg file in the external storage root.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	private TMHeaderView user_icon;
	/**
	 * Last cropped bitmap taken from the crop result's "data" extra.
	 */
	public Bitmap photo;
	private TextView nick_name,gender,phone_number,birthday,city,signature,matchArea;
	private UserDataViewModel userDataViewModel;
	private CenterCustomDialog dialog;
	/**
	 * Millisecond timestamp string set just before each upload; it is one of the two inputs to the
	 * avatar object key.
	 */
	private String longTime;
	/**
	 * Profile that refreshView draws, except for the avatar, which refreshView reads from
	 * TMUserCenter.
	 */
	private UserInfo mUserInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);
		// initView must run before refreshView, since refreshView writes into the views that
		// initView looks up.
		initView();
		mUserInfo = TMUserCenter.getInstance().getUser();
		refreshView();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		userDataViewModel = (UserDataViewModel)baseViewModel;
	}

	private void initView() {
		initTitleBar("个人信息");
		btn_user_info = (LinearLayout) findViewById(R.id.btn_user_info);
		btn_user_info.setOnClickListener(this);
		btn_modify_nickname = (LinearLayout) findViewById(R.id.btn_modify_nickname);
		btn_modify_nickname.setOnClickListener(this);
		btn_modify_signature = (LinearLayout) findViewById(R.id.btn_modify_signature);
		btn_modify_signature.setOnClickListener(this);
		btn_choose_area = (LinearLayout) findViewById(R.id.btn_choose_area);
		btn_choose_area.setOnClickListener(this);
		btn_choose_birthday = (LinearLayout) findViewById(R.id.btn_choose_birthday);
		btn_choose_birthday.setOnClickListener(this);
		btn_choose_match_area = (LinearLayout) findViewById(R.id.btn_choose_match_area);
		btn_choose_match_area.setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		
		user_icon = (TMHeaderView) findViewById(R.id.icon);
		nick_name = (TextView) findViewById(R.id.nick_name);
		gender = (TextView) findViewById(R.id.gender);
		phone_number = (TextView) findViewById(R.id.phone_number);
		birthday = (TextView) findViewById(R.id.birthday);
		city = (TextView) findViewById(R.id.city);
		signature = (TextView) findViewById(R.id.signature);
		matchArea = (TextView) findViewById(R.id.match_area);
	}

	@Override
    public void onClick(View v){
        // Dispatches on the clicked view's id; ids with no case do nothing.
        switch (v.getId()){
        case R.id.btn_user_info:
            // Sheet button btn_positive starts the camera and btn_negative the gallery picker; any
            // other button id falls through and does nothing.
            ActionSheetView.showSheet(UserDataActivity.this, new ActionSheetView.OnActionSheetSelected() {
                @Override
                public void onClickActionSheet(int whichButton) {
                    switch (whichButton) {
                        case R.id.btn_positive:
                            Intent cameraintent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT set, the full-size image goes to tempFile, where
                            // onActivityResult reads it.
                            cameraintent.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(tempFile));
                            startActivityForResult(cameraintent,
                            		PHOTO_REQUEST_TAKEPHOTO);
                            break;
                        case R.id.btn_negative:
                            // Only the gallery launch catches a missing picker app, showing a
                            // toast instead.
                            try {
                                Intent intent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent,
                                		PHOTO_REQUEST_GALLERY);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(UserDataActivity.this, "本手机不支持此操作！", Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            });
            ActionSheetView.setImageShow(0, 0);
            ActionSheetView.setDialogText("拍照", "从相册中选取", "取消");
            break;
        case R.id.btn_modify_nickname:
        	Route.route().nextController(this, ToChangeUserNameActivity.class.getName(), Route.WITHOUT_RESULTCODE);
        	break;
        case R.id.btn_choose_birthday:
        	// The birthday screen opens only while no birthday is stored, so once one is set this
        	// row does nothing.
        	if(TMUserCenter.getInstance().getUser().birthday == null || "".equals(TMUserCenter.getInstance().getUser().birthday))
        	    Route.route().nextController(this, BirthdayActivity.class.getName(), Route.WITHOUT_RESULTCODE);
        	break;
        case R.id.btn_choose_area:
    		Route.route().nextController(this, AreaActivity.class.getName(), Route.WITHOUT_RESULTCODE);
        	break;
        case R.id.btn_choose_match_area:
    		Route.route().nextController(this, ToChangeMatchAreaActivity.class.getName(), Route.WITHOUT_RESULTCODE);
        	break;
        case R.id.btn_modify_signature:
    		Route.route().nextController(this, ToChangeSignatureActivity.class.getName(), Route.WITHOUT_RESULTCODE);
        	break;
        case R.id.btn_logout:
        	// Only the positive button acts; cancel dismisses the dialog, and onInitDown sets the
        	// confirmation message shown in the dialog.
        	dialog = new CenterCustomDialog(UserDataActivity.this, new CenterCustomDialog.CenterCustomDialogListener() {
				@Override
				public void onPositiveClick(int func) {
					// The logout result comes back through refreshData, which then calls logout().
					doTask("postLogout", null);
				}
				
				@Override
				public void onNeutralClick(int func) {
				}
				
				@Override
				public void onNegativeClick(int func) {
				}
				
				@Override
				public void onInitDown(int func) {
					dialog.setClearStr("确定要退出登录吗？");
				}
				
				@Override
				public void onCancelClick(int func) {
					dialog.dismiss();
				}
			}, CenterCustomDialog.FUNC_DIALOG_CLEAR_HISTORY);
			dialog.showDialog(0, 0);
        	break;
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Each photo path ends in the same crop request: camera or gallery, then startPhotoZoom,
        // then PHOTO_REQUEST_CUT, then sentPicToNext.
        switch (requestCode) {  
        case PHOTO_REQUEST_TAKEPHOTO:  
            // The capture was asked to write to EXTRA_OUTPUT, so the image is read from tempFile
            // rather than from data. A cancelled capture wrote no file and crops nothing.
            if (resultCode == RESULT_OK)
                startPhotoZoom(Uri.fromFile(tempFile));  
            break;  
      
        case PHOTO_REQUEST_GALLERY:  
            // Null data means the pick was cancelled, so no crop starts.
            if (data != null)   
                startPhotoZoom(data.getData());  
            break;  
      
        case PHOTO_REQUEST_CUT:  
            if (data != null)   
                sentPicToNext(data);  
            break;  
        }  
      
        super.onActivityResult(requestCode, resultCode, data);  
    }  
	private void startPhotoZoom(Uri uri) {  
        // A 1:1 aspect with a 300x300 output and return-data true makes the crop app hand the
        // bitmap back in the "data" extra that sentPicToNext reads.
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
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);  
    }  
      
    private void sentPicToNext(Intent picdata) {  
        // With no extras there is no bitmap, and nothing is uploaded.
        Bundle bundle = picdata.getExtras();  
        if (bundle != null) {  
            photo = bundle.getParcelable("data");  

            BitmapUtils bitmapUtils = new BitmapUtils();
            // The bitmap is compressed to a file, and the file's path is what the uploader
            // receives.
            File imageFile =  bitmapUtils.saveCompressAvatorFile(photo, this);
            String photoName = imageFile.getAbsolutePath();
            // Key example: with longTime "123" and phone "456", the key is "Picture/Avatar/" plus
            // the MD5 of "123_456" plus ".jpg".
            longTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis()+"";
            String key = "Picture/Avatar/"+CommonUtil.MD5Encrypt(longTime+"_"+TMUserCenter.getInstance().getUser().mobilePhone)+".jpg";
            OSSUploader uploader = new OSSUploader();
            uploader.uploaderPic(photoName, key, new SaveCallback() {
				
				@Override
				public void onSuccess(String objectKey) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The key is rebuilt from longTime and the phone number rather than taken from
					// objectKey; it matches the uploaded key only while both are unchanged.
					String key = "Picture/Avatar/"+CommonUtil.MD5Encrypt(longTime+"_"+TMUserCenter.getInstance().getUser().mobilePhone)+".jpg";
					params.put("icon", key);
					// The server stores the object key itself as the user's icon.
					doTask("postChangeUserIcon", params);
				}
				
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}
				
				@Override
				public void onFailure(String objectKey, OSSException ossException) {
				}
			});
        }  
    }  
    @SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {  
        // The quoted 'IMG' is literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg from
        // the current time.
        Date date = new Date(System.currentTimeMillis());  
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");  
        return dateFormat.format(date) + ".jpg";  
    }  
    @Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// Results are routed by the task method name; other names only reach the superclass.
		if (token.method.equals("getUserInfo")) {
			mUserInfo = ((UserDataViewModel)baseViewModel).userinfo;
			refreshView();
		}else if (token.method.equals("postChangeUserIcon")) {
			System.out.println("hello+come");
			// The new key is set on mUserInfo and saved to TMUserCenter, because refreshView draws
			// the avatar from TMUserCenter.
			String key = "Picture/Avatar/"+CommonUtil.MD5Encrypt(longTime+"_"+TMUserCenter.getInstance().getUser().mobilePhone)+".jpg";
    		mUserInfo.icon = key;
    		TMUserCenter.getInstance().setUser(mUserInfo);
			refreshView();
    	}else if (token.method.equals("postLogout")) {
			logout();
		}
		
	}
    
    private void refreshView(){
        // The avatar style also depends on the current role held by TMUserCenter.
        new ImageDisplayHelper().showAvator(user_icon, TMUserCenter.getInstance().getUser().icon, TMUserCenter.getInstance().getCurrentRole(), getApplicationContext());
		nick_name.setText(mUserInfo.nickName);
		
		// "M" shows 男 and any other value shows 女; sex must not be null here.
		if (mUserInfo.sex.equals("M")) {
			gender.setText("男");
		}else {
			gender.setText("女");
		}
		phone_number.setText(mUserInfo.mobilePhone);
		if (mUserInfo.birthday != null && !mUserInfo.birthday.equals("")) {
		    // The birthday is stored as a string of a long and parsed with Long.valueOf, so a
		    // non-numeric value throws NumberFormatException.
		    birthday.setText(DateTimeUtils.getWholeBirthday(Long.valueOf(mUserInfo.birthday).longValue()));
		}
		city.setText(mUserInfo.city);
		signature.setText(mUserInfo.signature);
		matchArea.setText(mUserInfo.pkAreaName);
		
		// Role "T" hides the match-area row; any other role, or an empty one, shows it.
		if (!TextUtils.isEmpty(mUserInfo.role)
				&& mUserInfo.role.equals("T")) {
			btn_choose_match_area.setVisibility(View.GONE);
		}else {
			btn_choose_match_area.setVisibility(View.VISIBLE);
		}
    }

	@Override
	protected void onResume() {
	    super.onResume();
        // Reloading here shows edits saved by the child screens. On first launch both onCreate and
        // onResume refresh the view.
        mUserInfo = TMUserCenter.getInstance().getUser();
        refreshView();
	}
}
