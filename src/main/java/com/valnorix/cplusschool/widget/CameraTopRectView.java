/*
 * Draws a camera framing overlay: a dimmed mask over everything except a centered rectangle whose
 * width is the screen width minus a 20 dp margin and whose height is that width times 54/85.6. All
 * geometry is computed once in the constructor from the full display size, not from the view's
 * measured size. onDraw then paints the four mask strips around the rectangle, and the getters
 * expose the rectangle's edges and the assumed view size to other code.
 */
package com.valnorix.cplusschool.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valnorix.cplusschool.Utils.DensityUtils;

@SuppressLint("AppCompatCustomView")
public class CameraTopRectView extends ImageView {
    /**
     * Read from the default display in the constructor; the view treats its own width and height
     * as equal to these values.
     */
    private int screenWidth;
    private int screenHeight;
    private int viewWidth; //控件宽度
    private int viewHeight; //控件高度
    private Paint maskPaint;
    /**
     * Public and set once in the constructor; onDraw reads it directly, but the edge fields are
     * computed only once, so reassigning it later makes the mask and the getters disagree.
     */
    public int rectWidth; //矩形宽度
    public int rectHeight; //矩形的高度
    private int rectLeft, rectTop, rectRight, rectBottom; //矩形的左、上、右、下


    private Paint borderPaint;
    private Rect rectFrame;
    private int rectMargin;

    public CameraTopRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; any other Context throws ClassCastException here.
        Activity mActivity = (Activity) context;
        WindowManager manager = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
        viewHeight = screenHeight;
        viewWidth = screenWidth;
        // Example: a 1080x1920 display with dip2px returning 60 gives rectWidth 1020, rectHeight
        // (int)(55080/85.6)=643, rectLeft 30 and rectTop (1920-643)/2=638.
        rectWidth = viewWidth - DensityUtils.dip2px(mActivity, 20);
        rectHeight = (int)(rectWidth*54 / 85.6);
        rectTop = (viewHeight - rectHeight) /2;
        rectLeft = (viewWidth - rectWidth) /2;
        rectBottom =rectTop+rectHeight;
        rectRight = rectLeft+rectWidth;
        // An eighth of the screen width, used only to shift the left edge reported by getRectLeft;
        // a 1080 px screen gives 135.
        rectMargin = screenWidth/8;
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.rgb(221,66,47));
        borderPaint.setStyle(Paint.Style.STROKE);//空心矩形
        borderPaint.setStrokeWidth(5.0f);
        borderPaint.setAlpha(255);

        // Fills the dim strips in onDraw, which sets its color before each fill.
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStrokeWidth(3.0f);
        maskPaint.setTextSize(35F);

        // Starts as a strip from 80 to 10 px above the rectangle; onDraw reassigns this field to
        // each mask strip in turn.
        rectFrame = new Rect( rectLeft, rectTop-80, rectRight, rectTop-10);
        Paint.FontMetricsInt fontMetrics = maskPaint.getFontMetricsInt();
        int baseline = (rectFrame.bottom - rectFrame.top
                - fontMetrics.bottom + fontMetrics.top) / 2;
        maskPaint.setTextAlign(Paint.Align.CENTER);
    }
    public int getRectBottom() {
        return rectBottom;
    }
    /**
     * Reports a left edge moved inward by 10 px plus rectMargin, not the drawn edge: with rectLeft
     * 30 and margin 135 it returns 175.
     */
    public int getRectLeft() {
        return rectLeft+10+rectMargin;
    }
    public int getRectRight() {
        return rectRight;
    }
    public int getRectTop() {
        return rectTop;
    }
    public int getViewHeight() {
        return viewHeight;
    }
    public int getViewWidth() {
        return viewWidth;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskPaint.setColor(Color.TRANSPARENT);
        canvas.drawRect(rectFrame, maskPaint);
        // 0xA0000000 is black with alpha 160 of 255, so whatever lies underneath shows through
        // dimmed.
        maskPaint.setColor(0xA0000000);
        //bottom
        rectFrame = new Rect(0, viewHeight/2+rectHeight/2 , viewWidth, viewHeight);
        canvas.drawRect(rectFrame, maskPaint);
        //top
        rectFrame = new Rect(0, 0, viewWidth, viewHeight/2-rectHeight/2);
        canvas.drawRect(rectFrame, maskPaint);
        //left
        rectFrame = new Rect( 0, viewHeight/2-rectHeight/2,  (viewWidth-rectWidth)/2, viewHeight/2+rectHeight/2);
        canvas.drawRect(rectFrame, maskPaint);
        //right
        rectFrame = new Rect( viewWidth-(viewWidth-rectWidth)/2, viewHeight/2-rectHeight/2,viewWidth, viewHeight/2+rectHeight/2);
        canvas.drawRect(rectFrame, maskPaint);

    }
}
