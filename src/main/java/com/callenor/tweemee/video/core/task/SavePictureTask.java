/*
 * Decodes an encoded image on a background thread and cuts a square whose side is the shorter
 * edge. It rotates the square 90 degrees when it would not fit unrotated. The result is written as
 * a quality-100 JPEG to toImgPath. The constructor shows a progress dialog, so the task must be
 * built with a live Activity on the UI thread. onPostExecute closes that dialog before handing the
 * saved path, or null, to the listener.
 */
package com.callenor.tweemee.video.core.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import com.callenor.tweemee.video.widget.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;

public class SavePictureTask extends AsyncTask<byte[], String, String> {
	/**
	 * Offset and size of the visible region in the caller's coordinates. doInBackground scales the
	 * nonzero offset into bitmap pixels.
	 */
	private int imageX ;
	private int imageY ;
	private int imageHeight ;
	private int imageWidth ;

	private String toImgPath;
	private PictureProgressListener listener;
	private CustomProgressDialog pdialog;
	private static final String TAG = "Recorder";
	public interface PictureProgressListener{
		void onPicProcessComplete(String outFile);
	}
	
	public SavePictureTask(Activity context,int imageX,int imageY,int imageWidth,int imageHeight,String toImgPath,PictureProgressListener listener){
		this.imageX = imageX;
		this.imageY = imageY;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.listener = listener;
		this.toImgPath = toImgPath;

		CustomProgressDialog.Builder customBuilder = new CustomProgressDialog.Builder(context);
		pdialog = customBuilder.create();
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.show();
	}

	@Override
	protected String doInBackground(byte[]... params) {
		File picture = new File(toImgPath);
		Bitmap bit =  BitmapFactory.decodeByteArray(params[0], 0, params[0].length);
		//截取正方形，边长取宽高中较小一方。
		Bitmap result;
		int x = 0 , y = 0;
		// Only one offset is used: a nonzero imageX sets x and leaves y at 0. For example, imageX
		// 100, bitmap height 1920 and imageWidth 720 give x = 100 * 1920 / 720 = 266.
		if(imageX != 0){
			x = imageX * bit.getHeight() / imageWidth;
		}else{
			y = imageY * bit.getWidth() / imageHeight;
		}
		//基于基准边长
		int h =  Math.min(bit.getHeight(), bit.getWidth());
		int w =  h;
		// When the square at (x, y) runs past the bitmap edge, the crop is taken with the offsets
		// swapped and rotated instead.
		if (x + w > bit.getWidth() || y + h > bit.getHeight()) {
			//判断裁剪大小是否超过原图范围
			//旋转90度
			result = rotate(bit, x, y, h, w);
		}else{
			result = Bitmap.createBitmap(bit, x, y, w, h);
		}
		
		// The decoded source is freed once the crop exists, before the slow write.
		bit.recycle();
		
		if(result == null){
			Log.e(TAG, "fail ");
			return null;
		}
		
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(picture.getPath());
			// JPEG at quality 100. The file is overwritten if it already exists.
			result.compress(Bitmap.CompressFormat.JPEG, 100,
					fos);
			fos.flush();
			fos.close();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			result.recycle();
			if(fos != null){
				try{
					fos.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		// The path is returned only if writing succeeded.
		return picture.getAbsolutePath();
	}
	
	@Override
	protected void onPostExecute(String outFile) {
		if(pdialog != null){
			pdialog.dismiss();
		}
		// outFile is null when cropping or writing failed.
		listener.onPicProcessComplete(outFile);
	}
	
	private Bitmap rotate(Bitmap bit, int x, int y, int h, int w) {
		Bitmap result;
		Log.e(TAG, "方向  需要旋转 ---  ");
		
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// The source offset is (y, x), swapping the two offsets; the region is then turned 90
		// degrees by the matrix, with filtering on.
		result = Bitmap.createBitmap(bit, y, x, h, w, matrix, true);
		return result;
	}
}
