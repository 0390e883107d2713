/*
 * ProgressBar drawn as a circular ring: a grey track plus a colored arc whose sweep matches the
 * progress, with an icon in the center. The icon is a filled triangle in End status and two
 * vertical bars otherwise. Sizes start from dp defaults set in instance initializers and can be
 * overridden by XML attributes in the three-argument constructor, which then builds the triangle
 * path from the final radius. onMeasure sizes the view to fit the circle whenever the parent does
 * not give an exact size.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import edu.cn.sdcetCSchool.R;

public class ButtonCircleProgressBar extends ProgressBar {

    /**
     * status is independent of the progress value; callers switch it through setStatus, which also
     * redraws.
     */
    private Status status = Status.Starting; //默认为Starting状态
    protected Paint paint = new Paint();


    /**
     * 未完成进度的颜色
     */
    protected int backColor = 0xFFD3D6DA;
    /**
     * Every constructor chains to the three-argument one, which replaces this with the attribute
     * value or Color.BLUE, so this literal never reaches the screen.
     */
    protected int progressColor = 0xFFFC00D1;
    protected int progressWidth;
    protected int bgWidth;
    private Path iconPath;

    public enum Status {
        End, Starting
    }

    private int radius;       //弧线半径
    /**
     * initPaint sets this equal to radius, so the triangle's side always equals the radius.
     */
    private int halfSize;       //arrow三角形半径

    public ButtonCircleProgressBar(Context context) {
        this(context, null);
    }


    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    {
        // Instance initializers run after super() and before the constructor body. That makes
        // getResources usable here and puts these dp values in place as fallbacks for
        // getDimension.
        progressWidth = dipToPx(2);
        bgWidth = dipToPx(2);
        radius = dipToPx(30);
    }

    public Status getStatus() {
        return status;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // After the translate, the circle sits in a box from (0,0) to (2r,2r) measured inside the
        // padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backColor);
        paint.setStrokeWidth(bgWidth);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressWidth);
        // The 1.0f forces float division. Example: progress 25 of max 100 gives 0.25 × 360 = 90
        // degrees, drawn clockwise from -90, which is 12 o'clock, round to 3 o'clock.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90f, sweepAngle, false, paint);
        //画中间图标: End 为三角形, 其他状态为两条竖线
        if (status == Status.End) {
            // This changes the shared paint, but each onDraw sets style, color and width again
            // before drawing the ring, so the change never carries over.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(iconPath, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dipToPx(5));
            // The bar coordinates use integer division. With radius 90, the bars sit at x = 180/3
            // = 60 and x = 180 − 60 = 120, each running from y 60 to y 360/3 = 120.
            canvas.drawLine(radius * 2 / 3, radius * 2 / 3, radius * 2 / 3, radius * 2 * 2 / 3, paint);
            canvas.drawLine(radius * 2 - radius * 2 / 3, radius * 2 / 3, radius * 2 - radius * 2 / 3, radius * 2 * 2 / 3, paint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int max = Math.max(progressWidth, bgWidth);
        // Any mode other than EXACTLY, whether AT_MOST or UNSPECIFIED, is replaced by padding +
        // diameter + widest stroke. Example: radius 90 px, strokes of 6 px and no padding give 186
        // px.
        if (heightModel != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + getPaddingBottom() + this.radius * 2 + max,
                    MeasureSpec.EXACTLY);
        }
        if (widthModel != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingLeft() + getPaddingRight() + radius * 2 + max,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each lookup falls back to the initializer's dp value, or to Color.BLUE or the grey for
        // the two colors. recycle releases the TypedArray once the values are read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonCircleProgressBar);
        progressColor = a.getColor(R.styleable.ButtonCircleProgressBar_progress_color, Color.BLUE);
        backColor = a.getColor(R.styleable.ButtonCircleProgressBar_progress_back_color, 0xFFD3D6DA);
        progressWidth = (int) a.getDimension(R.styleable.ButtonCircleProgressBar_progress_width, progressWidth);
        bgWidth = (int) a.getDimension(R.styleable.ButtonCircleProgressBar_progress_background_width, bgWidth);
        radius = (int) a.getDimension(R.styleable.ButtonCircleProgressBar_radius, radius);
        a.recycle();
        // Must come after the radius attribute is read, since the triangle path is built from the
        // final radius.
        initPaint();
    }


    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initPaint() {
        iconPath = new Path();
        this.halfSize = radius;
        // Centers an equilateral triangle of side halfSize, then shifts it right by 20%. Example:
        // with halfSize 90, the width is √3/2 × 90 ≈ 77.94, so x = (180 − 77.94)/2 ≈ 51.03, and
        // ×1.2 gives ≈ 61.24.
        float x = (float) ((halfSize * 2 - Math.sqrt(3) / 2 * this.halfSize) / 2);
        x = (float) (x + x * 0.2);
        // halfSize / 2 is integer division. With radius 90, the vertices are (61.24, 45), (61.24,
        // 135) and (139.18, 90), and the last lineTo closes the shape back at the start.
        iconPath.moveTo(x, radius - this.halfSize / 2);
        iconPath.lineTo(x, radius + this.halfSize / 2);
        iconPath.lineTo((float) (x + Math.sqrt(3) / 2 * this.halfSize), radius);
        iconPath.lineTo(x, radius - this.halfSize / 2);

    }

}
