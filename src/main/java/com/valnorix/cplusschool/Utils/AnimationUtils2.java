/*
 * Builds view animations for a menu-like group: a rotation about the view's centre, and staggered
 * slide-in and slide-out of every child of a ViewGroup. The in and out methods work as a pair on
 * the same group. The out method sets each child and a given container GONE when a child's
 * animation ends. The in method makes every child VISIBLE again before sliding it back from 200 px
 * right and 1000 px down.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AnimationUtils2 {
    public static void logDisplayDensity(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float densityDpi = context.getResources().getDisplayMetrics().density;

    }

    /**
     * The pivot is the view's own centre (0.5, 0.5 relative to itself), and fillAfter keeps the
     * end angle once the animation stops, so 0 to 45 leaves the view turned 45 degrees.
     */
    public static Animation createRotateAnimation(float start, float end, int duration) {
        RotateAnimation animation = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

    public static void animateChildrenIn(ViewGroup group, int duration) {
        Animation animationFadeIn = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a LinearLayout; any other child type throws ClassCastException
            // here.
            final LinearLayout childView = (LinearLayout) group.getChildAt(i);
            childView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            // Offsets are absolute pixels: each child starts 200 px right of and 1000 px below its
            // laid-out position and ends exactly on it.
            animationFadeIn = new TranslateAnimation(200, 0, 1000, 0);
            animationFadeIn.setFillAfter(true);
            animationFadeIn.setDuration(duration);
            // Spreads the starts over 100 ms: with 5 children the offsets are 0, 25, 50, 75 and
            // 100 ms, and Math.max keeps a single child from dividing by zero.
            animationFadeIn.setStartOffset(100 * i / Math.max(1, group.getChildCount() - 1));
            animationFadeIn.setInterpolator(new OvershootInterpolator(2));
            childView.startAnimation(animationFadeIn);
        }
    }

    public static void animateChildrenOut(ViewGroup group, int duration, final RelativeLayout container) {
        Animation animationFadeOut = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            final LinearLayout childView = (LinearLayout) group.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
            animationFadeOut = new TranslateAnimation(0, 200, 0, 1000);
            animationFadeOut.setFillAfter(true);
            animationFadeOut.setDuration(duration);
            // Reverses the stagger: with 5 children the offsets are 125, 100, 75, 50 and 25 ms, so
            // the last child leaves first.
            animationFadeOut.setStartOffset(100 * (group.getChildCount() - i) / Math.max(1, group.getChildCount() - 1));
            animationFadeOut.setInterpolator(new AnticipateInterpolator(2));
            // 动画结束后隐藏子视图和容器
            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // All durations are equal, so the last child ends first and the container is
                    // set GONE at that point; each later end repeats the call.
                    childView.setVisibility(View.GONE);
                    container.setVisibility(View.GONE);
                }
            });
            childView.startAnimation(animationFadeOut);
        }
    }
}
