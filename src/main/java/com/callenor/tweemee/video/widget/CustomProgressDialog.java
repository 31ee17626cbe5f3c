/*
 * Builds a loading dialog whose only content is an inflated layout holding an animated image. The
 * Builder keeps an activity, creates the dialog with the Dialog theme, starts the image's frame
 * animation and adds the view sized to its content.
 */
package com.callenor.tweemee.video.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenor.tweemee.R;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

    public static class Builder {
        private Activity activity;

        public Builder(Activity activity) {
        	this.activity = activity;
        }

        /**
         * The frame animation is started here, before the caller shows the dialog. The dialog is
         * returned unshown.
         */
        @SuppressLint("InflateParams")
        public CustomProgressDialog create() {
            final CustomProgressDialog dialog = new CustomProgressDialog(activity, R.style.Dialog);

			// With a null parent the root's layout attributes are not applied, so the wrap-content
			// LayoutParams passed to addContentView decide the size.
			View catProgressbar = LayoutInflater.from(activity).inflate(
					R.layout.dialog_stone, null);
    		ImageView stone = (ImageView) catProgressbar
    			.findViewById(R.id.stone);
    		// The cast requires the stone image in dialog_stone to carry an AnimationDrawable; any
    		// other drawable throws ClassCastException here.
    		AnimationDrawable animationDrawable = (AnimationDrawable) stone.getDrawable();
    		animationDrawable.start();
            dialog.addContentView(catProgressbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return dialog;
        }
    }
}
