/*
 * Plays a one-off overlay animation on an activity. show adds a full-screen FrameLayout on top of
 * the content view, fills it with imgNum ImageViews at random horizontal places, and slides each
 * one vertically across the screen after a random delay. The chained setters only change fields,
 * so they take effect only if called before show. A shared countdown, lowered as each animator
 * ends, removes the overlay once the last image has finished.
 */
package com.valnorix.cplusschool.Pedometer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Images falling down (or rising up) over the whole screen, e.g. medals for the day's champion.
 * Each copy starts at a random place and time; all are removed when they have crossed the screen.
 */
public class DropImg {
    /**
     * Travel time of each image, and also the bound of the random start delay, so every image
     * starts within the first 3 seconds and all are done within 6.
     */
    private static final long DURATION = 3000;
    private Activity activity;
    private List<Integer> imgIds = new ArrayList<Integer>();
    private boolean rise;
    private int imgNum = 10;
    private Random random = new Random();

    public DropImg(Activity activity, int imgId) {
        this.activity = activity;
        imgIds.add(imgId);
    }

    public DropImg addImg(int imgId) {
        imgIds.add(imgId);
        return this;
    }

    /** true: the images rise from the bottom; false: they fall from the top. */
    public DropImg setRise(boolean rise) {
        this.rise = rise;
        return this;
    }

    public DropImg setImgNum(int imgNum) {
        this.imgNum = imgNum;
        return this;
    }

    public void show() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final FrameLayout layer = new FrameLayout(activity);
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Sizes are clamped to at least 1 because Random.nextInt(0) throws, and before layout the
        // content reports 0.
        int width = Math.max(content.getWidth(), 1);
        int height = Math.max(content.getHeight(), 1);
        // A one-element array lets the anonymous listeners share and lower one counter.
        final int[] left = {imgNum};
        for (int i = 0; i < imgNum; i++) {
            ImageView image = new ImageView(activity);
            image.setImageResource(imgIds.get(random.nextInt(imgIds.size())));
            layer.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setTranslationX(random.nextInt(width));
            // With height 1000, a falling image goes from -200, above the top edge, to 1000; a
            // rising one goes the other way.
            float from = rise ? height : -height / 5f;
            float to = rise ? -height / 5f : height;
            ObjectAnimator animator = ObjectAnimator.ofFloat(image, View.TRANSLATION_Y, from, to);
            animator.setDuration(DURATION);
            animator.setStartDelay(random.nextInt((int) DURATION));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (--left[0] == 0) {
                        content.removeView(layer);
                    }
                }
            });
            animator.start();
        }
        // With no images no animator ever ends, so the empty layer is removed here instead.
        if (imgNum <= 0) {
            content.removeView(layer);
        }
    }
}
