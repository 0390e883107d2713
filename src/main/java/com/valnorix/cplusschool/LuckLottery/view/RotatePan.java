/*
 * Draws a prize wheel: a pie of sectors in two alternating colours, each labelled along its arc
 * with a prize name, with an outer ring and a centre disc. Callers supply data through setters:
 * anglesGoods maps sector index to prize text and angles gives each sector's start and end angles
 * as strings; each setter invalidates so onDraw runs again. The sector count follows anglesGoods'
 * size, and the labels, ring and centre disc are drawn only once both collections are non-empty.
 * setRotate wraps an angle into 0 to 359 and schedules a redraw, computeScroll feeds it the
 * scroller's position while a fling runs, and GestureListener's callbacks turn drag and fling
 * motion into those calls.
 */
package com.valnorix.cplusschool.LuckLottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valnorix.cplusschool.LuckLottery.LuckPanUtils;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RotatePan extends View {

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke width of the outer ring; radius is half the larger padded side minus half of this,
     * e.g. a 600 px side gives 300 - 5 = 295.
     */
    private int ringWidth = 10;
    private float rotateAngle = 0;
    private Bitmap goBitmap;
    private int radius = 0;
    /**
     * Prize text by sector index; keys are read as 0 up to size-1, and a non-empty map's size
     * becomes the sector count.
     */
    private Map<Integer,String> anglesGoods = new HashMap<>();
    /**
     * Each entry is {start, end} in degrees as strings parsed with Float.valueOf; once both
     * collections are set, it needs at least as many entries as anglesGoods.
     */
    private List<String[]> angles = new ArrayList <>();
    private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScrollerCompat scroller;
    /**
     * Stays 0 until anglesGoods has entries, so an empty wheel draws no sectors and never divides
     * 360 by zero.
     */
    private int sectorCount = 0;
    private Context context;
    private int[] sectorImages = {R.mipmap.camera,R.mipmap.camera,R.mipmap.camera,R.mipmap.camera,R.mipmap.camera,
            R.mipmap.camera,R.mipmap.camera,R.mipmap.camera,R.mipmap.camera,R.mipmap.camera,R.mipmap.camera};

    private List <String> imageUrls = new ArrayList<>();
    private List <Bitmap> bitmaps = new ArrayList <>();
    public interface AnimationEndListener{
    }

    public RotatePan(Context context)
    {
        this(context,null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        new GestureDetectorCompat(context, new GestureListener());
        scroller=ScrollerCompat.create(context);
        backgroundPaint.setColor(getResources().getColor(R.color.rotatepan_bg));
        sectorPaint.setColor(Color.rgb(254,104,105));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(LuckPanUtils.dpToPx(context, 16));
        borderPaint.setColor(getResources().getColor(R.color.rotatepan_bg));
        borderPaint.setStrokeWidth(ringWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setColor(getResources().getColor(R.color.rotatepan_bg));
        // Decoded once; onDraw uses only its width, to size the centre disc.
        goBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.go_lottery);
        // Marks the view clickable so that it takes part in touch and click handling.
        setClickable(true);
    }

    @Override
    public void computeScroll()
    {
        // computeScrollOffset is true while the scroller is still moving, and each frame's y value
        // becomes the new rotation.
        if(scroller.computeScrollOffset())
        {
            setRotate(scroller.getCurrY());
        }
        super.computeScroll();
    }

    public List<String[]> getAngles()
    {
        return angles;
    }

    public Map<Integer, String> getAnglesGoods()
    {
        return anglesGoods;
    }

    public List <Bitmap> getBitmaps()
    {
        return bitmaps;
    }

    public List<String> getImageUrls()
    {
        return imageUrls;
    }

    public int[] getImages() {
        return sectorImages;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset at the start of every pass, so the sector fill always starts at 0 degrees, which
        // drawArc places at 3 o'clock, sweeping clockwise.
        rotateAngle = 0;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        // The larger padded side gives size, which sets radius and the positions of the ring and
        // centre disc.
        int size = Math.max(width, height);
        if (anglesGoods.size() != 0)
        {
            sectorCount = anglesGoods.size();
        }
        radius = (size / 2)-(ringWidth/2);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Sectors and label paths share this oval, which covers the whole padded area, so on a
        // non-square view they are elliptical.
        final RectF oval = new RectF(left,top,width+left,height+top);
        float startAngle = rotateAngle;
        for (int i = 0; i < sectorCount; i++) {
            // Integer division: 8 prizes give 45-degree sectors, while counts that don't divide
            // 360 are rounded down.
            int sweepAngle = 360/sectorCount;
            // Even indexes use the sector colour and odd ones the background colour, so
            // neighbouring sectors alternate.
            if (i%2 == 0)
            {
                canvas.drawArc(oval, startAngle, sweepAngle, true, sectorPaint);
            }
            else
            {
                canvas.drawArc(oval, startAngle, sweepAngle, true, backgroundPaint);
            }
            startAngle += (360/sectorCount);
        }

        if (anglesGoods.size() != 0&&angles.size() != 0)
        {

            for (int i = 0; i < sectorCount; i++)
            {
                // Each label starts at its entry's first angle, and drawAngleText gives it an arc
                // of 360/sectorCount from there.
                String[] angles = this.angles.get(i);
                rotateAngle = Float.valueOf(angles[0]);
                float angle = (Float.valueOf(angles[1])-Float.valueOf(angles[0]));
                drawAngleText(rotateAngle, angle, anglesGoods.get(i), radius * 2, textPaint, canvas, oval);
            }
            if (bitmaps.size() != 0)
            {
                for (int i = 0; i < sectorCount; i++)
                {
                    rotateAngle = Float.valueOf(this.angles.get(i)[1]);
                }

            }
            // The ring is centred at half of size, offset by the left and top padding.
            canvas.drawCircle(size/2+paddingLeft,size/2+paddingTop,radius,borderPaint);
            // The centre disc's radius is half the go bitmap's width plus 5 dp, and it is centred
            // at (size/2, size/2) with no padding offset.
            int radiusZC = (goBitmap.getWidth()/2)+LuckPanUtils.dpToPx(context,5);
            canvas.drawCircle(size/2,size/2,radiusZC,centerPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The 300 dp default, converted to pixels, replaces any AT_MOST dimension; other modes
        // keep super.onMeasure's result.
        int defaultHeight = LuckPanUtils.dpToPx(context, 300);
        int defaultWidth = LuckPanUtils.dpToPx(context, 300);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.AT_MOST&&heightSpecMode == MeasureSpec.AT_MOST)
        {
            setMeasuredDimension(defaultWidth, defaultHeight);
        }
        else if (widthSpecMode == MeasureSpec.AT_MOST)
        {
            setMeasuredDimension(defaultWidth, heightSpecSize);
        }
        else if (heightSpecMode == MeasureSpec.AT_MOST)
        {
            setMeasuredDimension(widthSpecSize, defaultHeight);
        }
    }

    /**
     * Lays text along one sector's arc. hOffset centres the text on an arc length of
     * diameter·π/sectorCount, e.g. diameter 590 and 8 sectors give about 231.7, halved to 115.8,
     * minus half a 60 px text width, which is about 85.8. vOffset moves the text off the arc by
     * diameter/2/6, here 295/6 = 49 with integer division.
     */
    private void drawAngleText(float startAngle,float angle, String text,int diameter, Paint textpaint, Canvas canvas,RectF rectF)
    {
        Path path = new Path();
        path.addArc(rectF, startAngle, 360/sectorCount);
        float textWidth = textpaint.measureText(text);
        double hOffset = (diameter *Math.PI/sectorCount /2-textWidth/2);
        int vOffset = diameter/2/6;
        canvas.drawTextOnPath(text, path, (float)(hOffset), vOffset, textpaint);
    }
    /**
     * 设置各扇区的角度范围
     */
    public void setAngles(List<String[]> angles)
    {
        // Stores the caller's list reference itself, so the caller's later changes appear on the
        // next draw.
        this.angles = angles;
        invalidate();
    }
    /**
     * 设置奖品
     */
    public void setAnglesGoods(Map<Integer,String> anglesGoods)
    {
        // The map's size becomes the sector count on the next draw.
        this.anglesGoods = anglesGoods;
        invalidate();
    }

    public void setBitmaps(List <Bitmap> bitmaps)
    {
        this.bitmaps = bitmaps;
        invalidate();
    }

    public void setImageUrls(List<String> imageUrls)
    {
        this.imageUrls = imageUrls;
        invalidate();
    }

    /**
     * Sets the same bitmaps field that setBitmaps sets.
     */
    public void setImages(List <Bitmap> bitmaps)
    {
        this.bitmaps = bitmaps;
        invalidate();
    }

    public void setRotate(int rotate) {
        // Java's % keeps the sign, so -30 stays -30 and the next line adds 360 to give 330; 725
        // becomes 5.
        rotate=rotate%360;
        rotate=rotate<0?rotate+360:rotate;
        rotateAngle = rotate;
        // postInvalidateOnAnimation schedules the redraw for the next animation frame and can be
        // called from any thread.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 速度在以(cx, cy)为半径方向上的切向分量，带旋转方向符号
     */
    private float tangentialSpeed(float velX, float velY, float cx, float cy) {
        // The magnitude is the full speed; only the sign comes from the cross product of the
        // radius vector and the velocity. For example, radius (0, -100) above the centre with
        // velocity (50, 0) gives 50·100 = 5000, so the result is +50, a clockwise push on screen.
        return (float) Math.sqrt(velX * velX + velY * velY) * Math.signum(velX * -cy + velY * cx);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {

            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            float cx=(getLeft()+getRight())*0.5f;
            float cy=(getTop()+getBottom())*0.5f;
            // x and y form the vector from (cx, cy) to the lift point, which tangentialSpeed uses
            // as the radius direction.
            float x=upEvent.getX()-cx;
            float y=upEvent.getY()-cy;
            float vt=RotatePan.this.tangentialSpeed(velocityX, velocityY, x, y);
            // Any fling still running is stopped first, so the new one starts from the current
            // angle.
            scroller.abortAnimation();
            // Flings on the y axis only: y starts at the current angle and moves at a quarter of
            // the tangential speed with no bounds, x stays at 0, and computeScroll applies each y
            // through setRotate.
            scroller.fling(0,(int)rotateAngle, 0, (int)vt/4, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent upEvent, float distanceX, float distanceY) {
            float cx=(getLeft()+getRight())*0.5f;
            float cy=(getTop()+getBottom())*0.5f;
            float x=upEvent.getX()-cx;
            float y=upEvent.getY()-cy;
            float vt=RotatePan.this.tangentialSpeed(distanceX, distanceY, x, y);
            // GestureDetector reports distances as previous minus current position, so subtracting
            // a quarter of the signed value turns the drag into rotation. The int cast comes
            // before the division, so a value under 4, e.g. 3.9, adds nothing.
            setRotate((int)(rotateAngle-(int)vt/4));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning false leaves double taps unhandled here.
            return false;
        }
    }

    public void setImages(int[] images) {
        this.sectorImages = images;
        invalidate();
    }

    public void setAnimationEndListener(AnimationEndListener listener)
    {
    }

}
