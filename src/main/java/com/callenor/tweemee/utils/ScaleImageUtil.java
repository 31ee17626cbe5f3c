/*
 * Sizes an ImageView to the window dimensions held by TMApplication and shows a bitmap in it,
 * first cutting a very wide or very tall bitmap down to a 4:3 piece taken from its top-left
 * corner.
 */
package com.callenor.tweemee.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.callenor.tweemee.base.TMApplication;

public class ScaleImageUtil {

    /**根据图片宽高比给imageview设置裁剪比例*/
    public static void setImageScale(ImageView imageview,Bitmap imageBitmap){
        Bitmap newBitmap;
        float scale;
        imageview.getLayoutParams().width= TMApplication.windowWidth;
        imageview.getLayoutParams().height= TMApplication.windowHeidth;
        scale=(float)imageBitmap.getWidth()/(float)imageBitmap.getHeight();

        // Ratios between 1:2 and 2:1 are shown whole; otherwise, for example, 1000x400 (ratio 2.5)
        // is cut to 533x400, and 300x1000 (ratio 0.3) is cut to 300x225.
        if(scale<=2&&scale>=0.5){
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageview.setImageBitmap(imageBitmap);
        }else {
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if(imageBitmap.getWidth()>imageBitmap.getHeight()){
                newBitmap=Bitmap.createBitmap(imageBitmap,0,0,4*imageBitmap.getHeight()/3,imageBitmap.getHeight());
            }else {
                newBitmap=Bitmap.createBitmap(imageBitmap,0,0,imageBitmap.getWidth(),3*imageBitmap.getWidth()/4);
            }
            imageview.setImageBitmap(newBitmap);
        }
    }
}
