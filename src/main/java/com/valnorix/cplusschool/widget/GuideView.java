/*
 * Full-screen overlay that dims the activity and cuts a transparent circle around a target view,
 * with an optional guide view placed below the target. Builder sets the fields; show adds the
 * overlay to the window's decor view and either places the hole at once or waits for a global
 * layout in which the target has a width. placeGuide computes the centre and radius that onDraw
 * uses. hide removes the overlay and any pending layout listener, resetState clears the geometry
 * so the next show measures again, and the showing flag stops double adds and keeps a late layout
 * callback from placing anything after hide.
 */
package com.valnorix.cplusschool.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A first-use hint laid over the whole screen: the screen is dimmed with the background colour
 * except for a hole around the target view, and the custom guide view (a picture or a text bubble)
 * stands beside the target in the given direction, moved by the offset. A tap anywhere goes to
 * the click callback (without one, the guide just hides).
 */
public class GuideView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public enum Direction {
        /** The guide view stands below the target, its right edge at the target's centre. */
        LEFT_BOTTOM
    }

    public enum MyShape {
        /** A round hole whose radius covers the target's longer side. */
        CIRCULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private final Activity activity;
    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.LEFT_BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    /**
     * ARGB colour painted over the whole overlay before the hole is cleared out of it.
     */
    private int bgColor = 0xCC000000;
    private int offsetX;
    private int offsetY;
    private OnClickCallback onClickCallback;

    /** Target centre and hole radius in this view's coordinates; null until measured. */
    private int[] center;
    private int radius;
    private boolean showing;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        // ViewGroups skip onDraw by default; this turns it on so the dim and the hole get drawn.
        setWillNotDraw(false);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR only erases pixels of this view's own layer, so a software layer is used to let
        // the activity show through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                } else {
                    hide();
                }
            }
        });
    }

    /** Puts the guide over the activity's window; waits for the target's layout if it has none yet. */
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // The parent check keeps a view that is still attached from being added to the decor view
        // a second time.
        if (getParent() == null) {
            decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A width above zero means the target has been laid out, so its window position can be
        // read now.
        if (targetView != null && targetView.getWidth() > 0) {
            placeGuide();
        } else if (targetView != null) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /** Takes the guide off the screen. */
    public void hide() {
        showing = false;
        if (targetView != null) {
            // Drops a listener that show may have left waiting for the target's layout.
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** Forgets where the target was, so the next show measures it again. */
    public void resetState() {
        center = null;
        radius = 0;
        // The guide view is only removed while this overlay still holds it, so a view moved
        // elsewhere is left alone.
        if (customGuideView != null && customGuideView.getParent() == this) {
            removeView(customGuideView);
        }
    }

    /** Hides the guide (if it still shows) and sets it back to its state before the first show. */
    public void restoreState() {
        hide();
        resetState();
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes that leave the target without a width are ignored; the listener stays
        // registered until one gives it a size.
        if (targetView.getWidth() <= 0) {
            return;
        }
        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // A layout can still arrive after hide; then nothing is placed.
        if (showing) {
            placeGuide();
        }
    }

    private void placeGuide() {
        int[] target = new int[2];
        targetView.getLocationInWindow(target);
        int[] self = new int[2];
        getLocationInWindow(self);
        // Both positions are window coordinates, so their difference is the target's offset inside
        // the overlay; e.g. a target at (100, 400) sized 80 by 40 with the overlay at (0, 0) gives
        // centre (140, 420).
        center = new int[]{target[0] - self[0] + targetView.getWidth() / 2,
                target[1] - self[1] + targetView.getHeight() / 2};
        // Half the longer side plus 10 px; for 80 by 40 that is 50.
        radius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2 + 10;

        if (customGuideView != null) {
            // A view can have only one parent, so it is detached first; this also lets a repeated
            // show add it again with new params.
            if (customGuideView.getParent() != null) {
                ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
            }
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Before the overlay's first layout its width is zero, so the screen width is used
            // instead.
            int parentWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            switch (direction) {
                case LEFT_BOTTOM:
                default:
                    params.addRule(ALIGN_PARENT_RIGHT);
                    // The right margin puts the guide's right edge at the centre moved by offsetX;
                    // e.g. width 1080, centre x 140 and offset 0 give 940, clamped at 0 so it
                    // never goes negative.
                    params.rightMargin = Math.max(0, parentWidth - center[0] - offsetX);
                    // The top sits just below the hole plus offsetY; a centre y of 420 and radius
                    // 50 give 470.
                    params.topMargin = center[1] + radius + offsetY;
                    break;
            }
            addView(customGuideView, params);
        }
        // Forces onDraw to run with the new centre even when no child changed.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until placeGuide runs nothing is painted, so the overlay stays clear while it waits for
        // the target's layout.
        if (center == null) {
            return;
        }
        canvas.drawColor(bgColor);
        switch (shape) {
            case CIRCULAR:
            default:
                canvas.drawCircle(center[0], center[1], radius, clearPaint);
                break;
        }
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            // The cast throws ClassCastException unless the context is an Activity, whose window
            // the overlay is added to.
            guideView = new GuideView((Activity) context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setOnClickCallback(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        /**
         * Returns the same instance the builder keeps changing, so later setter calls still affect
         * it.
         */
        public GuideView build() {
            return guideView;
        }
    }
}
