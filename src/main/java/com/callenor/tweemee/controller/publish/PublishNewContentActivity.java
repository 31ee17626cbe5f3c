/*
 * Lets the user write a post of at most 140 characters for a topic taken from the view model's
 * params, optionally with one photo or video from CameraActivity. Tapping the preview launches the
 * camera with target paths, and onActivityResult keeps the returned file path and builds a preview
 * thumbnail; for a video it also writes that thumbnail to disk as the cover. The publish button
 * validates the text, uploads any media to OSS, and calls sendRequest only from the upload
 * callbacks; sendRequest runs the "postContent" task. On that task's result, refreshData builds a
 * local Content, returns it as the activity result and broadcasts the publish. The isSending flag
 * blocks repeated sends and the back key while this is in progress.
 */
package com.callenor.tweemee.controller.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.dravotix.android.mvvm.taskpool.TaskToken;
import com.dravotix.android.spruce.util.ToastUtils;
import com.callenor.tweemee.R;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.base.TMBaseActivity;
import com.callenor.tweemee.base.TMUserCenter;
import com.callenor.tweemee.controller.viewmodel.PublishNewContentViewModel;
import com.callenor.tweemee.service.models.ContentCost;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.service.models.base.UserInfo;
import com.callenor.tweemee.utils.FileHandler;
import com.callenor.tweemee.utils.LogUtil;
import com.callenor.tweemee.utils.ViewModelUtiles;
import com.callenor.tweemee.utils.imagehelper.BitmapUtils;
import com.callenor.tweemee.utils.oss.OSSUploader;
import com.callenor.tweemee.utils.oss.OssNameUtils;
import com.callenor.tweemee.video.CameraActivity;
import com.callenor.tweemee.video.core.CameraHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class PublishNewContentActivity extends TMBaseActivity implements
		View.OnClickListener {

	/**
	 * Maximum post length in characters, used both by the live counter and by the publish check.
	 */
	private static final int NUMBER = 140;
	/**
	 * Request code passed to startActivityForResult for CameraActivity and matched again in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_CAMERA = 200;

	private PublishNewContentViewModel publishNewContentViewModel;

	private ImageView iv_publish_new_content;
	private EditText activity_publish_new_content_content;
	private TextView activity_publish_new_content_content_topic;
	private TextView activity_publish_new_content_number;
	public Bitmap photo;

	private Topic topic;

	/**
	 * OSS key of the uploaded picture or video; it is set just before the upload starts and is
	 * sent in the post and stored in the local Content.
	 */
	private String mediaOSSkey = "";
	/**
	 * Path returned by the camera; a ".mp4" suffix selects the video branch everywhere below, and
	 * for pictures it is replaced by the compressed copy before upload.
	 */
	private String localFilePath;

	/**
	 * OSS key of the video cover, generated only when a video is published.
	 */
	private String videoPicOsskey = "";
	/**
	 * Cover image file written by saveBitmap; this is the file uploaded under videoPicOsskey.
	 */
	private String localVideoPicFilePath;

	/**
	 * Both flags are reset before the two video uploads start, and each is set by its own success
	 * callback; sendRequest posts only once both are true.
	 */
	private boolean uploadVideoSuc;
	private boolean uploadVideoPicSuc;

	private Bitmap thumbnail;

	/**
	 * True from the publish tap until a validation error, an upload failure, a task result or a
	 * back press; while it is true, the publish button does nothing and the back key is swallowed.
	 */
	private boolean isSending = false;

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();

		publishNewContentViewModel = (PublishNewContentViewModel) baseViewModel;
		// The topic comes from the view-model params under "topic"; sendRequest and refreshData
		// later read its sid, name and tag catalogs.
		topic = (Topic) ViewModelUtiles.getObjectFromParams(
				publishNewContentViewModel, "topic");

		// Only with a topic is the topic line shown as "#name#" and the topic description used as
		// the input hint.
		if (topic != null) {
			activity_publish_new_content_content_topic.setVisibility(View.VISIBLE);
			activity_publish_new_content_content_topic.setText("#" + topic.name
					+ "#");
			activity_publish_new_content_content.setHint(topic.descr);
		}

	}

	/**
	 * 获得缩略图
	 * 
	 * @param filePath
	 */
	private void getImageThumb(String filePath) {
		// The preview's measured width is the target size; before layout it is 0, so 150 is used
		// instead.
		int targetWidth = iv_publish_new_content.getWidth();

		if (targetWidth == 0) {
			targetWidth = 150;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the image size is read and no pixels are decoded.
		BitmapFactory.decodeFile(filePath, options);
		int oriLength = Math.max(options.outWidth, options.outHeight);
		// The integer ratio of the longer side to the target becomes the sample size; for example,
		// a 3000x2000 photo with a 150 px target gives 3000 / 150 = 20. An image smaller than the
		// target gives 0, and a file that can't be decoded leaves negative bounds; both are
		// clamped to 1 below.
		int scale = (int) ((float) oriLength / targetWidth);

		if (scale <= 0) {
			scale = 1;
		}

		options.inSampleSize = scale;

		// The second decode reads the pixels at the sampled size into thumbnail, which is null if
		// the file can't be decoded.
		options.inJustDecodeBounds = false;

		// 压缩图片以适应大小
		thumbnail = BitmapFactory.decodeFile(filePath, options);

	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// Builds a name of IMG_, then the date as yyyyMMdd, an underscore and the time as HHmmss,
		// then ".jpg"; the quoted IMG is literal text in the pattern.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 获取video的cover
	 * 
	 * @param filePath video路径
	 */
	private void getVideoThumb(String filePath) {
		// A null result means no frame could be extracted; the user then gets a hint and no cover
		// file is written, so localVideoPicFilePath keeps its previous value.
		thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, 1);

		if (thumbnail == null) {
			showLittleRed("可能是视频格式错误，换个视频试试吧:)");
		} else {

			saveBitmap();

		}
	}

	/**
	 * 保存bitmap 到sd card 设置 path
	 */
	private void saveBitmap() {

		// Any existing file at the output path is removed so the cover is written fresh.
		File file = new File(CameraHelper.getOutputMediaFile(1).toString());
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument has no effect on the output.
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

			// The path is recorded only after the write and close succeed; on an exception it
			// stays unchanged.
			localVideoPicFilePath = file.getAbsolutePath();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		activity_publish_new_content_content_topic = (TextView) findViewById(R.id.activity_publish_new_content_content_topic);

		activity_publish_new_content_content = (EditText) findViewById(R.id.activity_publish_new_content_content);
		// The watcher keeps the remaining-character counter in step with every edit.
		activity_publish_new_content_content.addTextChangedListener(watcher);

		activity_publish_new_content_number = (TextView) findViewById(R.id.activity_publish_new_content_number);

		iv_publish_new_content = (ImageView) findViewById(R.id.iv_publish_new_content);
		iv_publish_new_content.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				// The camera returns the captured file under the "filePath" extra.
				localFilePath = data.getExtras().getString("filePath");
				if (!TextUtils.isEmpty(localFilePath)) {

					// 获取缩略图 thumbnail
					if (localFilePath.endsWith(".mp4")) {
						getVideoThumb(localFilePath);
					} else {
						getImageThumb(localFilePath);
					}

					// A null thumbnail leaves the previous preview in place.
					if (thumbnail != null) {
						iv_publish_new_content.setImageBitmap(thumbnail);
					}
				} else {
					ToastUtils.showMessage(this, "请重新选择", 1);
				}
				
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_publish_new_content:
			int requestCode = REQUEST_CODE_CAMERA;
			Intent intent = new Intent(this, CameraActivity.class);
			
			// Both the picture and the video target paths are in FileHandler's video directory and
			// are named from the current user's sid, so CameraActivity can write whichever it
			// captures.
			String toImgPath = new FileHandler(this).getVideoPath() + "/"
					+ OssNameUtils.generateContentPicName(TMUserCenter
							.getInstance().getUser().sid, "0");

			String toVideoPath = new FileHandler(this).getVideoPath() + "/"
					+ OssNameUtils.generateContentVideoName(TMUserCenter
							.getInstance().getUser().sid, "0");
			intent.putExtra("toImgPath", toImgPath);
			intent.putExtra("toVideoPath", toVideoPath);
			startActivityForResult(intent, requestCode);
			break;
		}

	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the characters left; for example, 150 typed characters give 140 - 150 = -10,
			// which also turns the counter red below.
			activity_publish_new_content_number.setText(""
					+ (NUMBER - activity_publish_new_content_content.getText()
							.toString().length()));

			if (NUMBER - activity_publish_new_content_content.getText()
					.toString().length() < 0) {
				activity_publish_new_content_number.setTextColor(getResources()
						.getColor(R.color.red_1));
			} else {
				activity_publish_new_content_number.setTextColor(getResources()
						.getColor(R.color.gray_8));
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_publish_new_content);
		initTitleBar("新蜜集", defaultLeftClickListener, publishClickListener,
				R.drawable.ic_back, R.drawable.selecto_title_right_bg, "发布");
		initView();
		initPublishReceiver();
	}

	@Override
	protected void onDestroy() {
		// The thumbnail bitmap is freed here, and the receiver registered by initPublishReceiver
		// in onCreate is unregistered, pairing the two lifecycle calls.
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
		unregisterReceiver(mPublishReceiver);
		super.onDestroy();
	}

	@Override
	public void refreshData(TaskToken token) {
		super.refreshData(token);
		// The flag is cleared for every task result, not only for "postContent".
		isSending = false;
		if (token.method.equals("postContent")) {
			
			// 重新设置mee信息
			ContentCost contentCost = publishNewContentViewModel.contentCost;
			contentCost = publishNewContentViewModel.contentCost;
			if (contentCost != null) {
				MeeManager.getInstance().setMeeInfo(contentCost.mee);
			}

			Intent intent = new Intent();
			// Builds the post locally from the sent text, the media keys, the topic and the
			// current user, with zero comments and tags, so the caller and the local cache can
			// show it without reloading.
			Content contentInList = new Content();
			contentInList.content = activity_publish_new_content_content
					.getText().toString();
			// The media fields mirror sendRequest: a ".mp4" path fills video and cover, any other
			// path fills picture, and no path leaves all media empty.
			if (!TextUtils.isEmpty(localFilePath)) {
				if (localFilePath.endsWith(".mp4")) {
					contentInList.videoPicture = videoPicOsskey;
					contentInList.video = mediaOSSkey;
				} else {
					contentInList.picture = mediaOSSkey;// 图片模式
				}
			}
			contentInList.topic = new Topic();
			contentInList.topic.sid = topic.sid;
			contentInList.createdTimestamp = Calendar
					.getInstance(Locale.CHINA).getTimeInMillis() + "";
			contentInList.idol = new UserInfo();
			contentInList.idol.icon = TMUserCenter.getInstance().getUser().icon;
			contentInList.idol.nickName = TMUserCenter.getInstance().getUser().nickName;
			contentInList.idol.sid = TMUserCenter.getInstance().getUser().sid;
			contentInList.topic.name = topic.name;
			contentInList.totalComments = "0";
			contentInList.totalTags = "0";
			if (contentCost != null) {
				contentInList.sid = contentCost.sid;
			}
			contentInList.tags = new ArrayList<>();
			contentInList.topic.tagCatalogs = topic.tagCatalogs;
			// The Content is handed back to the caller as the activity result, then announced with
			// a broadcast and stored through addLocalContent.
			intent.putExtra("contentInList", contentInList);
			setResult(RESULT_OK, intent);

			getApplicationContext().sendBroadcast(new Intent(
					"com.callenor.tweemee.PUBLISHCONTENT"));
			TMUserCenter.getInstance().addLocalContent(contentInList);
		}
	}

	/**
	 * 上传成功后提交内容；视频需等视频和封面都上传成功
	 * 
	 * @param hasImage
	 *            是否带图片
	 * @param hasVideo
	 *            是否带视频
	 */
	private void sendRequest(boolean hasImage, boolean hasVideo) {
		// For a video, this is called once by each upload callback; the first caller returns here,
		// and the second, with both flags true, posts. Pictures and text-only posts pass straight
		// through.
		if (hasVideo && !(uploadVideoSuc && uploadVideoPicSuc)) {
			return;
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("topicSid", topic.sid);
			// contentText is the validated text with its newlines replaced, set by the publish
			// listener.
			params.put("content", contentText);

			if (hasImage) {
				params.put("picture", mediaOSSkey);
				// Each branch records an analytics event whose label marks the post as picture,
				// video or text-only.
				MobclickAgent.onEvent(this, "300001", "p");
			} else {
				if (hasVideo) {
					params.put("video", mediaOSSkey);
					params.put("videoPicture", videoPicOsskey);
					MobclickAgent.onEvent(this, "300001", "v");
				} else {
					MobclickAgent.onEvent(this, "300001", "w");
				}
			}
			doTask("postContent", params);
		}

	}

	private String contentText;
	private String TAG = "Publish";

	View.OnClickListener publishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Further taps are ignored while a send is in progress.
			if(!isSending){
			isSending = true;
			contentText = "";
			contentText = activity_publish_new_content_content.getText().toString();
			// A post needs either non-blank text or a media file; whitespace-only text is accepted
			// when media is attached.
			if (TextUtils.isEmpty(contentText.trim())
					&& TextUtils.isEmpty(localFilePath)) {
				ToastUtils.show(PublishNewContentActivity.this, "不能发布空内容哦");
				isSending = false;
				return;
			}
			
			// Newlines become spaces before the length check; the length stays the same, so the
			// limit matches what the counter showed.
			contentText = contentText.replace("\n", " ");
			if (NUMBER - contentText.toString().length() < 0) {
				ToastUtils.show(PublishNewContentActivity.this, "内容不能超过140个字");
				isSending = false;
				return;
			}

			showProgress();
			// Without media the post is sent at once; otherwise it is sent from an upload
			// callback.
			if (TextUtils.isEmpty(localFilePath)) {
				sendRequest(false, false);
			} else {
				if (localFilePath.endsWith(".mp4")) { // video
					uploadVideoSuc = false;
					uploadVideoPicSuc = false;
					// The cover and video uploads run concurrently; each success calls
					// sendRequest, and whichever finishes second triggers the post.
					videoPicOsskey = OssNameUtils.generateContentPicKey("0");
					new OSSUploader().uploaderPic(localVideoPicFilePath,
							videoPicOsskey, new SaveCallback() {

								@Override
								public void onSuccess(String objectKey) {
									uploadVideoPicSuc = true;
									sendRequest(false, true);
								}

								@Override
								public void onProgress(String objectKey,
										int currentSize, int totalSize) {
								}

								@Override
								public void onFailure(String objectKey,
										OSSException exception) {
									// A failure clears the flag and hides progress so the user can
									// try again; the other upload's callback may still arrive
									// afterwards.
									isSending = false;
									dismissProgress();
									LogUtil.e("OSS", "OSSException", exception);
									ToastUtils
											.showMessage(PublishNewContentActivity.this,"上传失败", 1);
								}
							});
					// 上传 video
					String[] ss = localFilePath.split("/");
					// The video key is built from the file name after the last slash; for example,
					// ".../abc.mp4" gives "abc.mp4".
					mediaOSSkey = OssNameUtils.generateContentVideoKey(ss[ss.length - 1]);

					new OSSUploader().uploaderVideo(
							localFilePath, mediaOSSkey,
							new SaveCallback() {
								@Override
								public void onSuccess(String objectKey) {
									uploadVideoSuc = true;
									sendRequest(false, true);
								}

								@Override
								public void onProgress(String objectKey,
										int currentSize, int totalSize) {
								}

								@Override
								public void onFailure(String objectKey,
										OSSException exception) {
									isSending = false;
									dismissProgress();
									LogUtil.e("OSS", "OSSException", exception);
									ToastUtils
											.showMessage(PublishNewContentActivity.this,
													"上传失败", 1);
								}
							});

				} else { // picture
					// The photo is compressed to a new file before upload, and localFilePath is
					// pointed at that file.
					File uploadFile = new BitmapUtils().compressBitmapFile(
						new File(localFilePath), PublishNewContentActivity.this);
					localFilePath = uploadFile.getAbsolutePath();
					// 上传
					mediaOSSkey = OssNameUtils.generateContentPicKey("0");

					new OSSUploader().uploaderPic(
							localFilePath, mediaOSSkey,
							new SaveCallback() {

								@Override
								public void onSuccess(String objectKey) {
									// A picture needs only this one upload, so success posts
									// directly.
									sendRequest(true, false);
								}

								@Override
								public void onProgress(String objectKey,
										int currentSize, int totalSize) {
								}

								@Override
								public void onFailure(String objectKey,
										OSSException exception) {
									dismissProgress();
									isSending = false;
									LogUtil.e("OSS", "OSSException", exception);
									ToastUtils
											.showMessage(PublishNewContentActivity.this,
													"上传失败", 1);
								}
							});

				}

			}
		  }
		}
	};

	@Override
	public void requestFailedHandle(TaskToken token, int errorCode,
			String errorMsg) {
		super.requestFailedHandle(token, errorCode, errorMsg);
		// A failed task hides progress and clears the flag so publishing can be retried.
		dismissProgress();
		isSending = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the flag after the default back handling.
		isSending = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**
		 *处理发送中点击返回键,入库正常 
		 */		
		if (keyCode == KeyEvent.KEYCODE_BACK && isSending) { 
			// While sending, the back key is consumed, so the activity stays open until the upload
			// and post finish or fail.
			return true; 
		}
		return super.onKeyDown(keyCode, event);
	}
}
