/*
 * Flashes a view's background from one color to another and back over one second, using
 * ArgbEvaluator so each channel is blended rather than the raw int. The animation runs numOfRepeat
 * + 1 times; errors are only printed.
 */
package dev.ralvilin.common.util;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimatorUtils {
    public static void blinkBackground(View v, int fromColor, int toColor, int numOfRepeat) {
        try{
            final ObjectAnimator anim = ObjectAnimator.ofInt(v, "backgroundColor", fromColor, toColor, fromColor);
            anim.setDuration(1000); // duration 1 second
            anim.setEvaluator(new ArgbEvaluator());
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.setRepeatCount(numOfRepeat);
            anim.setAutoCancel(false);
            anim.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
