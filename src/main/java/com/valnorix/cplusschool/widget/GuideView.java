package com.valnorix.cplusschool.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * First-use guide: dims the window, leaves a hole over a target view and places a custom view
 * (a hint) beside it. Tapping the guide calls the OnClickCallback. The hint is shown until the
 * user has tapped it once; that is remembered per target view id.
 */
public class GuideView extends FrameLayout {

    private static final String PREFS = "guide_view";

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public enum MyShape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    private int bgColor = 0xCC000000;
    private int offsetX, offsetY;
    private OnClickCallback onClickCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] targetLocation;

    public GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putBoolean(key(), true).apply();
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                }
            }
        });
    }

    private String key() {
        return "shown_" + (targetView == null ? 0 : targetView.getId());
    }

    public void show() {
        if (getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key(), false)) {
            return;
        }
        if (getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        if (customGuideView != null && customGuideView.getParent() == null) {
            addView(customGuideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Drops the measured target position and the hint, so the guide lays itself out anew. */
    public void restoreState() {
        targetLocation = null;
        removeAllViews();
    }

    public void resetState() {
        restoreState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (targetView == null || customGuideView == null || customGuideView.getParent() != this) {
            return;
        }
        targetLocation = new int[2];
        targetView.getLocationInWindow(targetLocation);
        int tx = targetLocation[0], ty = targetLocation[1];
        int tw = targetView.getWidth(), th = targetView.getHeight();
        int cw = customGuideView.getMeasuredWidth(), ch = customGuideView.getMeasuredHeight();
        int x, y;
        switch (direction) {
            case LEFT: x = tx - cw; y = ty; break;
            case TOP: x = tx; y = ty - ch; break;
            case RIGHT: x = tx + tw; y = ty; break;
            case LEFT_TOP: x = tx - cw; y = ty - ch; break;
            case LEFT_BOTTOM: x = tx - cw; y = ty + th; break;
            case RIGHT_TOP: x = tx + tw; y = ty - ch; break;
            case RIGHT_BOTTOM: x = tx + tw; y = ty + th; break;
            default: x = tx; y = ty + th; break;
        }
        x += offsetX;
        y += offsetY;
        customGuideView.layout(x, y, x + cw, y + ch);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (targetLocation != null) {
            float cx = targetLocation[0] + targetView.getWidth() / 2f;
            float cy = targetLocation[1] + targetView.getHeight() / 2f;
            RectF rect = new RectF(targetLocation[0], targetLocation[1],
                    targetLocation[0] + targetView.getWidth(), targetLocation[1] + targetView.getHeight());
            if (shape == MyShape.CIRCULAR) {
                path.addCircle(cx, cy, Math.max(targetView.getWidth(), targetView.getHeight()) / 2f, Path.Direction.CCW);
            } else if (shape == MyShape.ELLIPSE) {
                path.addOval(rect, Path.Direction.CCW);
            } else {
                path.addRect(rect, Path.Direction.CCW);
            }
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
        super.dispatchDraw(canvas);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Activity activity) {
            guideView = new GuideView(activity);
        }

        public static Builder newInstance(Activity activity) {
            return new Builder(activity);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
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

        public Builder setBgColor(int bgColor) {
            guideView.bgColor = bgColor;
            return this;
        }

        public Builder setOffset(int offsetX, int offsetY) {
            guideView.offsetX = offsetX;
            guideView.offsetY = offsetY;
            return this;
        }

        public Builder setOnClickCallback(OnClickCallback onClickCallback) {
            guideView.onClickCallback = onClickCallback;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
