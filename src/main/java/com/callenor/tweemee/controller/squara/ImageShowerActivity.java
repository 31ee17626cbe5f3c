/*
 * Shows one image full screen with zoom handled by PhotoViewAttacher. The image address comes from
 * the bound view model's parameters under "bitmapUrl", and alreadyBindBaseViewModel draws it into
 * the ImageView that onCreate creates. A tap anywhere closes the screen.
 */
package com.callenor.tweemee.controller.squara;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.callenor.tweemee.R;
import com.callenor.tweemee.base.TMTurnaroundBaseActivity;
import com.callenor.tweemee.controller.viewmodel.ImageShowerViewModel;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <p>
 * Description:用于显示原图的Activity
 * 
 */
public class ImageShowerActivity extends TMTurnaroundBaseActivity implements PhotoViewAttacher.OnViewTapListener {
    private ImageShowerViewModel imageShowerViewModel;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The low-profile flag dims the system bars while the image is shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        setContentView(R.layout.activity_photo_shower);
        mImageView = (ImageView) findViewById(R.id.iv_photo);
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnViewTapListener(this);
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        imageShowerViewModel = (ImageShowerViewModel) baseViewModel;
        // If the parameters or the URL are missing, the screen closes at once, and return skips
        // the image load.
        if (imageShowerViewModel.parameters == null || imageShowerViewModel.parameters.get("bitmapUrl")==null) {
            finish();
            return;
        }
         String bitmapUrl = (String)imageShowerViewModel.parameters.get("bitmapUrl");
         new ImageDisplayHelper().showContentImage(mImageView, bitmapUrl, this);
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }
}
