/*
 * Lets the user supply a full-body photo, taken with the camera or picked from the gallery, and
 * passes it with the application data to TransferMeeFourthActivity. alreadyBindBaseViewModel loads
 * applyCondition and applyMee from the view-model parameters; when applyMee exists, refreshView
 * marks the step indicators and shows either its stored picture or the placeholder. Tapping the
 * image opens an action sheet that starts the camera or gallery, and onActivityResult hands the
 * result to one of the two sentPicToNext overloads. Those overloads display the picture and record
 * its upload path and local file in applyCondition. They also set isReset, and the next button
 * checks these fields before routing on.
 */
package com.callenor.tweemee.controller.home.twee;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.TransferMeeThirdViewModel;
import com.callenor.tweemee.service.models.ApplyCondition;
import com.callenor.tweemee.service.models.ApplyMee;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.BitmapUtils;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.widget.ActionSheetView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class TransferMeeThirdActivity extends TMTurnaroundBaseActivity implements View.OnClickListener {

	private Button btn_next;
	private TransferMeeThirdViewModel transferMeeThirdViewModel;
	private ImageView cicle_t_1,cicle_t_2,cicle_t_3,cicle_t_4,cicle_t_5;
	private TextView text_t_1,text_t_2,text_t_3,text_t_4,text_t_5;

	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;

	/**
	 * The camera writes its photo here through EXTRA_OUTPUT. The name is computed once when the
	 * activity object is built, so every capture in this instance overwrites the same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), BitmapUtils.getPhotoFileName());
	private ApplyCondition applyCondition;
	private ApplyMee applyMee;
	/**
	 * Upload path of the full-body picture. It starts empty, is taken from applyMee.fullPicture on
	 * resubmission, and is replaced by the sid-based path after a new pick.
	 */
	private String url = "";
	private ImageView firstImageView;
	public Bitmap photo;
	private byte[] mContent;
	/**
	 * Cleared by refreshView when the previous application's step at index 2 failed. Set again by
	 * either sentPicToNext, so reusing the old picture stays blocked until a new one is picked.
	 */
	private boolean isReset=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_mee_third);
		initTitleBar("上传全身照(3/5)");
		initView();
		initFinishReceiver();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		transferMeeThirdViewModel = (TransferMeeThirdViewModel) baseViewModel;
		// An empty ApplyCondition replaces a missing one, so later code can always write
		// fullPicture and fullPictureFile into it.
		applyCondition = (ApplyCondition) ViewModelUtiles
				.getObjectFromParams(transferMeeThirdViewModel, "applyCondition");
		if (applyCondition == null) {
			applyCondition = new ApplyCondition();
		}

		applyMee = (ApplyMee) ViewModelUtiles.getObjectFromParams(transferMeeThirdViewModel, "applyMee");
		// A present applyMee is treated as a resubmission: its picture path is copied into
		// applyCondition before refreshView draws the indicators.
		if (applyMee != null) {
			url = applyMee.fullPicture;
			applyCondition.fullPicture = applyMee.fullPicture;
			refreshView();
		}
		
		// Both the upload path and the local file must be set to restore a preview. This runs
		// after refreshView, so a local file overrides the old picture or placeholder that
		// refreshView showed.
		if (applyCondition != null && !TextUtils.isEmpty(applyCondition.fullPicture)
				 && !TextUtils.isEmpty(applyCondition.fullPictureFile)) {
			Bitmap temp = BitmapFactory.decodeFile(applyCondition.fullPictureFile, BitmapUtils.getOptions(100, true, 2));
			firstImageView.setImageBitmap(temp);
		}
	}
	
	/**
	 * Requires applyMee to be non-null. A step with status "0" gets the wrong icon and any other
	 * status the right icon, and in both cases its text is hidden.
	 */
	private void refreshView(){
		if(applyMee.steps!=null){
			// Iteration starts at index 2, and indices above 4 match no case. Example: with five
			// steps where only index 3 has status "0", indicator 4 gets the wrong icon and
			// indicators 3 and 5 the right icon.
			for(int i=2;i<applyMee.steps.size();i++){
				if(applyMee.steps.get(i).status.equals("0")){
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
					}
				}else{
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
					}
				}
			}
		}
		// Index 2 is this full-body step. If it failed, the old picture may not be reused and the
		// default placeholder is shown instead. Only checked when steps has at least 3 entries.
		if(applyMee.steps!=null&&applyMee.steps.size()>2&&applyMee.steps.get(2).status.equals("0")){
			isReset=false;
			firstImageView.setImageResource(R.drawable.transfer_default_2);
		}else{
			
			// Reached when the step passed or steps is absent or too short; isReset then stays as
			// it was and the stored picture at url is loaded.
			ImageDisplayHelper helper = new ImageDisplayHelper();
			helper.showImage(firstImageView, url, TransferMeeThirdActivity.this);
		}
	}

	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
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
		firstImageView = (ImageView) findViewById(R.id.firstImageView);
		// The placeholder stays until refreshView, a restored file or a new pick replaces it.
		firstImageView.setImageResource(R.drawable.transfer_default_2);
		firstImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_next:
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Moving on needs either a fresh pick (both fullPicture and fullPictureFile non-empty)
			// or a non-empty applyMee picture with isReset true. Example: a resubmission whose
			// picture step failed has isReset false, so only a new pick lets the user continue.
			if ((applyCondition.fullPicture != null && !applyCondition.fullPicture.equals("") && applyCondition.fullPictureFile != null && !applyCondition.fullPictureFile.equals("")) || (applyMee!=null&&applyMee.fullPicture!=null&&!"".equals(applyMee.fullPicture)&&isReset)) {
				MobclickAgent.onEvent(this, "100005");
				params.put("applyCondition", applyCondition);
				params.put("applyMee", applyMee);
				// applyMee is passed along even when it is null, so the next step receives both
				// keys in every case.
				Route.route().nextController(this, TransferMeeFourthActivity.class.getName(),
						Route.WITHOUT_RESULTCODE, params);
			}else{
				ToastUtils.show(this, "请上传您的全身照");
			}

			break;

		case R.id.firstImageView:

			ActionSheetView.showSheet(TransferMeeThirdActivity.this, new ActionSheetView.OnActionSheetSelected() {
				@Override
				public void onClickActionSheet(int whichButton) {

					Intent intent;
					// The positive button opens the camera, the negative button opens the gallery,
					// and any other button does nothing.
					switch (whichButton) {
					case R.id.btn_positive:
						// 调用系统相机
						intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						// 指定调用相机拍照后照片的储存路径
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

						// The photo goes to tempFile, so onActivityResult reads that file and
						// ignores the returned intent.
						startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

						break;
					case R.id.btn_negative:

						// A phone with no gallery picker raises ActivityNotFoundException, which
						// becomes a toast here.
						try {
							// 调用系统相册
							intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(TransferMeeThirdActivity.this, "本手机不支持此操作！", Toast.LENGTH_LONG).show();
						}

						break;
					default:
						break;
					}

				}
			});
			ActionSheetView.setImageShow(0, 0);
			// Labels for the sheet: take photo, choose from album, cancel.
			ActionSheetView.setDialogText("拍照", "从相册中选取", "取消");

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed pick leaves the current picture and all state unchanged; super is
		// still called for every result.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case PHOTO_REQUEST_TAKEPHOTO:// 调用相机拍摄

				sentPicToNext(tempFile);
				break;

			case PHOTO_REQUEST_GALLERY:// 直接从相册获取
				// A gallery result without data is ignored.
				if (data != null)
					sentPicToNext(data);
				break;
			default:
				break;

			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 压缩拍摄的照片并显示在界面上
	 * 
	 * @param file
	 */
	private void sentPicToNext(File file) {
		// A null file, or a null result from compression, changes nothing.
		if (file != null) {
			BitmapUtils utils = new BitmapUtils();
			File picFile = utils.compressBitmapFile(file, this);// 对要上传照片质量进行压缩
			if (picFile != null) {
				String fileUrl = picFile.getAbsolutePath();
				photo = BitmapFactory.decodeFile(fileUrl, BitmapUtils.getOptions(100, true, 2));
				firstImageView.setImageBitmap(photo);
				// The upload path is the same for each pick and depends only on the user's sid.
				// Example: sid "abc" gives "Picture/Apply/abc_2.jpg", which later picks overwrite.
				url = "Picture/Apply/" + TMUserCenter.getInstance().getUser().sid + "_2.jpg";
				applyCondition.fullPicture = url;
				// This local path is what alreadyBindBaseViewModel decodes to restore the preview.
				applyCondition.fullPictureFile = fileUrl;
				isReset=true;
			}
		}
	}

	/**
	 * Reads the whole picked image into mContent, decodes it for display, then saves a compressed
	 * copy whose path is recorded like the camera case.
	 */
	private void sentPicToNext(Intent picdata) {
		ContentResolver resolver = getContentResolver();
		// 照片的原始资源地址
		Uri originalUri = picdata.getData();

		photo = null;
		try {
			// Read or decode failures are only logged. photo then stays null and nothing is
			// recorded.
			mContent = BitmapUtils.readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
			// 显示的bitmap
			photo = BitmapUtils.getPicFromBytes(mContent, BitmapUtils.getOptions(100, true, 2));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 保存压缩后的照片
		if (photo != null) {
			BitmapUtils utils = new BitmapUtils();
			File picFile = utils.saveCompressContentFile(photo, this);
			String fileUrl = picFile.getAbsolutePath();
			firstImageView.setImageBitmap(photo);
			url = "Picture/Apply/" + TMUserCenter.getInstance().getUser().sid + "_2.jpg";
			applyCondition.fullPicture = url;
			applyCondition.fullPictureFile = fileUrl;
			isReset=true;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with initFinishReceiver in onCreate.
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}
}
