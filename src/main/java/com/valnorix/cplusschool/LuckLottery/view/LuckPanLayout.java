/*
 * Draws the static rim of a lottery wheel: a translucent black outer disc, an inner disc inset by
 * half the border width, and a circle of small white dots just inside the inner disc's edge.
 * onDraw recomputes the centre and both radii from the current size and padding on every pass and
 * keeps the canvas in a field. drawDots draws on that stored canvas, so it is only valid during
 * onDraw. onMeasure uses a 200-pixel side for any dimension measured as AT_MOST.
 */
package com.valnorix.cplusschool.LuckLottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.cplusschool.LuckLottery.LuckPanUtils;

import edu.cn.sdcetCSchool.R;

public class LuckPanLayout extends View
{
    private Paint           outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint           innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint           dotPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint     highlightDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rim thickness in pixels; a 300 px side gives outerRadius 150 and innerRadius 150 - 10 = 140.
     */
    private int borderWidth = 20;
    /**
     * Canvas of the current onDraw pass, kept so that drawDots can reach it.
     */
    private Canvas canvas;
    private Context context;
    private int innerRadius;
    private int centerX;
    private int centerY;
    private int outerRadius;

    public LuckPanLayout(Context context)
    {
       this(context,null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs)
    {
        this(context,attrs,0);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        outerPaint.setColor(getResources().getColor(R.color.black));
        outerPaint.setStrokeWidth(borderWidth);
        outerPaint.setAlpha(60);
        innerPaint.setColor(getResources().getColor(R.color.luckpan_bg));
        dotPaint.setColor(Color.WHITE);
        highlightDotPaint.setColor(Color.WHITE);
    }

    public void setDelayTime(int delayTime)
    {}

    /**
     * 沿内圈每隔15度绘制一个小圆点
     */
    private void drawDots(boolean highlight)
    {
        // Dots are centred 5 dp inside the inner disc's edge.
        int dotRadius = innerRadius-LuckPanUtils.dpToPx(context,5);
        // Running 0 through 360 inclusive gives 25 passes; 0 and 360 fall on the same spot,
        // leaving 24 distinct dots 15 degrees apart.
        for (int i = 0; i <= 360; i+=15)
        {
            // sin for x and cos for y put angle 0 straight below the centre (screen y grows
            // downward), with positions advancing counter-clockwise, e.g. 90 degrees lands to the
            // right of the centre.
            int x = (int)((dotRadius)*Math.sin(LuckPanUtils.toRadians(i)))+centerX;
            int y = (int)((dotRadius)*Math.cos(LuckPanUtils.toRadians(i)))+centerY;
            // Highlighted dots use a 4 dp radius and normal ones 3 dp; onDraw only draws the
            // normal set.
            if (highlight)
            {
                canvas.drawCircle(x,y,LuckPanUtils.dpToPx(context,4),highlightDotPaint);
            }
            else
            {
                canvas.drawCircle(x,y,LuckPanUtils.dpToPx(context,3),dotPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        this.canvas = canvas;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        // The smaller padded side sets the circle's size, so it fits in both directions.
        int size = width<height?width:height;
        outerRadius = size/2;
        // The centre is half the full view size shifted by the left or top padding, e.g. width 400
        // with paddingLeft 10 gives centerX 210.
        centerX = (getWidth() / 2)+paddingLeft;
        centerY = (getHeight() / 2)+paddingTop;
        canvas.drawCircle(centerX,centerY,outerRadius,outerPaint);
        innerRadius = outerRadius - (borderWidth / 2);
        canvas.drawCircle(centerX,centerY,innerRadius,innerPaint);
        drawDots(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST dimensions are replaced; EXACTLY and UNSPECIFIED keep the size
        // super.onMeasure set.
        if (widthSpecMode == MeasureSpec.AT_MOST&&heightSpecMode ==MeasureSpec.AT_MOST)
        {
            setMeasuredDimension(200,200);
        }
        else if (widthSpecMode == MeasureSpec.AT_MOST)
        {
            setMeasuredDimension(200,heightSpecSize);
        }
        else if (heightSpecMode == MeasureSpec.AT_MOST)
        {
            setMeasuredDimension(widthSpecSize,200);

        }
    }

}
