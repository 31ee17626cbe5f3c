/*
 * Animates a view's background colour through the "backgroundColor" property. ArgbEvaluator blends
 * each colour channel, so the fade passes through colours between the two ends.
 */
package com.callenor.tweemee.widget.nice;

import android.view.View;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimatorUtils {

	/** Fades the view's background from one colour to the other. */
	public static void showBackgroundColorAnimation(View view, int fromColor, int toColor, int duration) {
		ObjectAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", fromColor, toColor);
		animator.setEvaluator(new ArgbEvaluator());
		animator.setDuration(duration);
		animator.start();
	}
}
