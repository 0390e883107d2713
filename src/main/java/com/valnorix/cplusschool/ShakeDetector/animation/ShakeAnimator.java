/*
 * Configures and starts a rotation wobble on one view. The setters store duration, repeat mode and
 * repeat count and return the same instance for chaining. start then builds a linear
 * ObjectAnimator from these settings that swings the view to 25 and -25 degrees three times and
 * back to 0.
 */
package com.valnorix.cplusschool.ShakeDetector.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ShakeAnimator {
    private View view;
    /**
     * Defaults used when a caller sets nothing: 2000 ms per pass, restart mode and endless
     * repeats.
     */
    private int duration = 2000;
    private int repeatMode = ObjectAnimator.RESTART;
    private int repeatCount = ObjectAnimator.INFINITE;

    public static ShakeAnimator create() {
        return new ShakeAnimator();
    }

    public ShakeAnimator setView(View view) {
        this.view = view;
        return this;
    }

    public ShakeAnimator setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ShakeAnimator setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public ShakeAnimator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public void start() {
        // setView must be called before start.
        if (view == null) {
            throw new NullPointerException("View cant be null!");
        }
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotation", 0f, 25f, -25f, 25f, -25f,25f,-25f,0f);
        oa.setDuration(duration);
        oa.setRepeatMode(repeatMode);
        oa.setRepeatCount(repeatCount);
        oa.setInterpolator(new LinearInterpolator());
        oa.start();
    }

}
