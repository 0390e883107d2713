// Stand-in for TwinklingRefreshLayout: header.progresslayout.ProgressLayout (a circular progress header, drawn with Canvas).
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.IHeaderView;

public class ProgressLayout extends FrameLayout implements IHeaderView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] colors = {Color.BLACK};
    private float fraction;
    private boolean running;
    private long startTime;

    public ProgressLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
        }
        invalidate();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        this.fraction = Math.min(1f, fraction);
        invalidate();
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        running = true;
        fraction = 1f;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    public void onFinish() {
        running = false;
    }

    @Override
    public void reset() {
        running = false;
        fraction = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction <= 0 || getHeight() == 0) {
            return;
        }
        float r = Math.min(getHeight() / 2f, 16 * getResources().getDisplayMetrics().density);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        long elapsed = running ? System.currentTimeMillis() - startTime : 0;
        paint.setColor(colors[(int) (elapsed / 1000) % colors.length]);
        float start = running ? (elapsed % 1000) * 0.36f : -90;
        canvas.drawArc(oval, start, 300 * fraction, false, paint);
        if (running) {
            postInvalidateDelayed(16);
        }
    }
}
