/*
 * Shows one remote image full screen with pinch zoom and lets the user save a copy to external
 * storage. Once the base view model is bound, the "bitmapUrl" parameter is turned into a local
 * file, either from the image cache on disk or by downloading it on a background thread. Both
 * paths end by posting ALREADY_DOWNLOAD_IMAGE to the handler. The handler runs on the main thread,
 * hides the loading animation, displays the file and only then attaches the click listeners. The
 * imageFile field is shared by the download thread, the handler and save.
 */
package com.callenor.tweemee.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.viewmodel.TouchImageViewViewModel;
import com.callenor.tweemee.utils.LogUtil;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TouchImageViewActivity extends TMTurnaroundBaseActivity implements View.OnClickListener{


    private PhotoView image;
	private TouchImageViewViewModel imageShowerViewModel;
	/**
	 * Message code posted to the handler once imageFile has been set, whether from the cache or
	 * after a download attempt.
	 */
	private final int ALREADY_DOWNLOAD_IMAGE = 1020;
	/**imageFile-存储相册到本地**/
	private File imageFile;
	/**控制加载动画的显/隐 **/
	private ImageView loading;
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_image_view_sample);
		image = (PhotoView) findViewById(R.id.touch_image_view_sample_image);
		save = (Button) findViewById(R.id.btn_save);
		loading = (ImageView) findViewById(R.id.loading);
		// The loading view's drawable must be an AnimationDrawable or this cast fails; the
		// animation keeps running until the handler hides the view.
		AnimationDrawable animationDrawable = (AnimationDrawable) loading.getDrawable();
		animationDrawable.start();
		// A tap anywhere on the photo view closes the screen.
		image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
	}
	
	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		
		// Dims the system bars while the image is shown.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		imageShowerViewModel = (TouchImageViewViewModel) baseViewModel;

		// Without parameters or a URL there is nothing to show, so the screen closes at once.
		if (imageShowerViewModel.parameters == null || imageShowerViewModel.parameters.get("bitmapUrl") == null) {
			finish();
		} else {
			final String bitmapUrl = (String) imageShowerViewModel.parameters.get("bitmapUrl");

			if (TextUtils.isEmpty(bitmapUrl)) {
				return;
			} else {
				//已经加载到了内存中，直接从disk中加载
				ImageDisplayHelper showImageHelper = new ImageDisplayHelper();
				String imageLocalUrl = showImageHelper.getDiskImage(bitmapUrl);
				imageFile = new File(imageLocalUrl);
				
				if (!TextUtils.isEmpty(imageLocalUrl) && imageFile != null && imageFile.exists()) {
					// Cache hit: no download is needed, but display still goes through the
					// handler, so both paths share one display step.
					handler.sendEmptyMessage(ALREADY_DOWNLOAD_IMAGE);
				} else {
				     //没有在内存中的，或者内存中还没有加载进来的，都重新获取一个
				     new Thread() {
				         @Override
				         public void run() {
							 super.run();
							 // The finally block posts the message even when the download throws,
							 // so the loading animation is always hidden; imageFile may then be
							 // null or point to a missing file.
							 try {
								 imageFile = new OssDownloader(TouchImageViewActivity.this).downLoadFile(bitmapUrl);
							 } catch (Exception e) {
								 LogUtil.e("image", "image download error", e);
							 } finally {
								 handler.sendEmptyMessage(ALREADY_DOWNLOAD_IMAGE);
							 }
						 }
					 }.start();
				}
			}
		}
    }

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main looper and may
	 * touch the views set up in onCreate.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ALREADY_DOWNLOAD_IMAGE:
					loading.setVisibility(View.GONE);
					String localImagePath = "";
					if (imageFile != null) {
						localImagePath = imageFile.getAbsolutePath();
					}
					ImageDisplayHelper.showContentImageWithoutPrefix(image, "file://" + localImagePath, TouchImageViewActivity.this);
					// Listeners are attached only here, so tapping the image or the save button
					// does nothing until the image has been resolved.
					image.setOnClickListener(TouchImageViewActivity.this);
					save.setOnClickListener(TouchImageViewActivity.this);
					break;
			}
		}
	};


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.touch_image_view_sample_image:
				finish();
				break;
			case R.id.btn_save:
				save();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		image.destroyDrawingCache();
		super.onDestroy();
	}

    private void save() {
        //保存图片到本地
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showLittleRed("没安装SD卡哦~");
            return;
        }
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/TweeMee/";
        // mkdir creates only the last directory level, directly under the external storage root.
        if (!new File(filePath).exists())
            new File(filePath).mkdir();
        // The millisecond timestamp gives each save its own name, so repeated saves do not
        // overwrite each other.
        String filename = "image_" + System.currentTimeMillis() + ".jpg";
        //复制到目的文件夹
        if (imageFile != null && copyFile(imageFile.getAbsolutePath(), filePath + filename)) {
            //通知相册更新
            scanPhoto(TouchImageViewActivity.this, filePath + filename);
            showLittleBlack("已保存到 TweeMee 文件夹下了哦 ");
        } else {
            showLittleRed("保存失败");
        }
    }

    /**
     * Broadcasts a media scanner request for the new file so gallery apps can list it.
     */
    private static void scanPhoto(Context ctx, String imgFileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    /**
     * Copies oldPath to newPath in chunks and returns true only after the whole stream was
     * written; a missing source or any exception yields false. For a 3000-byte source the loop
     * reads 1444, 1444 and 112 bytes, then read returns -1.
     */
    public boolean copyFile(String oldPath, String newPath) {
        boolean bRet = false;
        try {
            int bytesum = 0;
            int byteread = 0; // 读取的字节数
            InputStream inStream = null;
            FileOutputStream fs = null;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                inStream = new FileInputStream(oldPath); // 读入原文件
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; // 字节数 文件大小
                        fs.write(buffer, 0, byteread);
                    }
                    // 复制文件正常结束
                    bRet = true;
                } finally {
                    // The nested finally closes the output stream even if closing the input stream
                    // throws.
                    try {
                        inStream.close();
                    } finally {
                        if (fs != null) fs.close();
                    }
                }
            }
        } catch (Exception e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }
}
