/*
 * Builds a dialog whose only content is an inflated layout with a frame-animated image, started
 * before the dialog is returned, so callers get a ready loading indicator.
 */
package com.callenor.tweemee.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenor.tweemee.R;

/**
 * 带帧动画的加载进度对话框
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public ProgressDialog create() {

            final ProgressDialog dialog = new ProgressDialog(activity,R.style.Dialog);
            View catProgressbar = LayoutInflater.from(activity).inflate(R.layout.dialog_stone,null);
            ImageView stone = (ImageView) catProgressbar.findViewById(R.id.stone);
            // The cast requires the drawable of the stone image in dialog_stone to be an
            // AnimationDrawable. The animation starts here, at creation, not when the dialog is
            // shown.
            AnimationDrawable animationDrawable = (AnimationDrawable) stone.getDrawable();
            animationDrawable.start();
            dialog.addContentView(catProgressbar,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return dialog;
        }

    }
}
