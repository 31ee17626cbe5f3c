/*
 * Launches the system camera, gallery picker and crop screen through startActivityForResult, each
 * under its own request code, so the calling Activity can tell the results apart in
 * onActivityResult. Every entry point stores its Activity in the shared static fromActivity, so
 * that field holds whichever Activity called last. openCamera also keeps the Uri it asked the
 * camera to write to in photoUri, because the caller needs it to find the photo once the camera
 * returns. getFileFromMediaStore turns a MediaStore query Uri into a File built from the DATA path
 * of the first row.
 */
package com.callenor.tweemee.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ImagePickerHelper {
    private static final int IMAGE_WIDTH = 180;
    private static final int IMAGE_HEIGHT = 180;
    public static final String IMAGE_URI = "imageuri";

    /**
     * Request codes passed to startActivityForResult; the caller compares them with the
     * requestCode it gets back to learn which screen produced a result.
     */
    public static final int PHOTO_ALBUMS = 21010;
    public static final int PHOTO_CAMERA = 11010;
    public static final int PHOTO_CROP_CAMERA = 31010;

    public static Uri photoUri;
    public static Uri albumsUri;

    /**
     * Overwritten by every public method here, so it refers only to the most recent caller.
     */
    public static Activity fromActivity;

    /**
     *  裁切图片方法实现
     * */
    public static void startCropImg(Activity fromActivity, Uri uri) {
        ImagePickerHelper.fromActivity = fromActivity;

        Log.i("-------====", uri.toString());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Asks for a square 1:1 crop scaled to IMAGE_WIDTH by IMAGE_HEIGHT; with return-data set,
        // the result is requested inside the returned Intent rather than as a file.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", IMAGE_WIDTH);// 输出图片大小
        intent.putExtra("outputY", IMAGE_HEIGHT);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        fromActivity.startActivityForResult(intent, PHOTO_CROP_CAMERA);
    }


    /**
     *  开启相机
     * */
    public static Uri openCamera(Activity fromActivity) {
        ImagePickerHelper.fromActivity = fromActivity;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp has second resolution, so two calls within the same second ask for the
        // same file name.
        String timeTmp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        FileHandler fileHandler = new FileHandler(fromActivity);
        File file = fileHandler.createEmptyFileToImageDirectory(timeTmp+".png");
        // Kept in the static field as well as returned, because the camera writes the full image
        // to this Uri, given as EXTRA_OUTPUT, and the caller reads it from there once the result
        // arrives.
        photoUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        fromActivity.startActivityForResult(intent, PHOTO_CAMERA);
        return photoUri;
    }


    /**
     *  打开相册
     * */
    public static void openPicked(Activity fromActivity) {
        ImagePickerHelper.fromActivity = fromActivity;

        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getFileFromMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fromActivity);

            fromActivity.startActivityForResult(intent, PHOTO_ALBUMS);
        }
        catch(ActivityNotFoundException ex) {
            ex.printStackTrace();

            Toast.makeText(fromActivity,
                    "本手机不支持此操作！",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     *  相册uri 转file
     * */
    public static File getFileFromMediaStore(Uri uri, Activity fromActivity) {
        ImagePickerHelper.fromActivity = fromActivity;

        File imageFile = null;

        // A null uri skips the query and returns null, and so does a cursor with no rows.
        if (uri != null) {
            ContentResolver resolver = fromActivity.getContentResolver();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = resolver.query(uri, filePathColumn, null, null, null);
            // Rewinds before the loop so the first moveToNext lands on row 0; the break after that
            // row means only the first row's path is used.
            cursor.moveToPosition(-1);
            if (cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    if (filePathColumn != null && filePathColumn.length > 0) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        picturePath = convertString2Utf8(picturePath);
                        imageFile = new File(picturePath);
                        break;
                    }
                }
            }
            cursor.close();
        }
        return imageFile;
    }



    /**
     * 将字符串按utf-8重新编码
     * @param aString 要转换的字符串
     */
    public static String convertString2Utf8(String aString) {
        String imageUrlString = null;
        try {
            Log.i("picker", "转换之前的的string字符串为" + aString);
            // Encodes the string to UTF-8 bytes and decodes the same bytes as UTF-8; if the
            // charset were rejected, the method would return null.
            imageUrlString = new String(aString.getBytes("utf-8"), "utf-8");
            Log.i("picker", "转换之后的string字符串为" + aString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imageUrlString;
    }

}
