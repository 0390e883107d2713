/*
 * A chat-message image view with a bubble shape that resizes itself to fit the image it shows.
 * loadUrl loads an image through Glide, and a listener then rewrites the view's layout params so
 * the longer side is 130dp and the aspect ratio is kept. applyMask stretches a nine-patch bitmap
 * into a box whose shape follows the mask's aspect ratio, capped at a third of screen width or a
 * quarter of screen height. It then paints the mask with SRC_IN, so only mask pixels inside the
 * nine-patch shape remain. The handler's message 1 runs this on the placeholderResId resource and
 * maskBitmap, and displays the result.
 */
package com.valnorix.cplusschool.IM.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valnorix.cplusschool.widget.bubbleview.BubbleImageView;

/**
 * 聊天页面的图片
 */
public class ChatImageView extends BubbleImageView{
    /**
     * Kept from whichever constructor ran, and used later for screen size, dp conversion and
     * Glide.with.
     */
    private Context context;
    private Bitmap maskBitmap;
    private int placeholderResId;
    public ChatImageView(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Height cap in pixels for portrait masks in applyMask, for example 1920 / 4 = 480.
     */
    public int getBitmapHeight() {
        int screenHeight = getScreenHeight(context);
        return screenHeight/4;
    }

    /**
     * Width cap in pixels for landscape or square masks in applyMask, for example 1080 / 3 = 360.
     */
    public int getBitmapWidth() {
        int screenWidth = getScreenWidth(context);
        return screenWidth/3;
    }

    /**
     * Reads the raw default-display size in pixels, not the size of this view or its window.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 应用mask
     * @param bitmap 图片
     * @param mask 蒙版
     * @return 合成后的图片
     */
    public Bitmap applyMask(Bitmap bitmap, Bitmap mask){
        // The output size comes from the mask's ratio, not from the bitmap. For example, a 200x100
        // mask on a 1080-wide screen gives ratio 2.0, so width 360 and height 180. A mask of zero
        // height keeps the 100x100 fallback.
        int w = mask.getWidth();
        int h = mask.getHeight();
        int bitmapWidth = 100;
        int bitmapHeight = 100;
        if(h != 0){
            double ratioMask = w * 1.0 / h;
            if(w >= h) {
                bitmapWidth = getBitmapWidth();
                bitmapHeight = (int)(bitmapWidth/ratioMask);
            } else {
                bitmapHeight = getBitmapHeight();
                bitmapWidth = (int)(bitmapHeight * ratioMask);
            }
        }

        // ARGB_8888 keeps an alpha channel, which the SRC_IN step needs to cut out the shape.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmapWidth,bitmapHeight,Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        Rect rect =new Rect(0,0,bitmapWidth,bitmapHeight);
        Rect maskRect =new Rect(0,0,mask.getWidth(),mask.getHeight());
        // The nine-patch drawn next is the destination, stretched to the whole box. The mask is
        // drawn over it with SRC_IN, which keeps mask colours only where the nine-patch is opaque.
        paint.setAntiAlias(true);
        //创建ninepatch
        NinePatch patch=new NinePatch(bitmap,bitmap.getNinePatchChunk(),null);
        //绘制ninepatch
        patch.draw(mCanvas,rect);
        //创建相交模式
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        //为“画笔”设置相交模式
        paint.setXfermode(xfermode);
        //绘制一个和目标bitmap大小完全相等的图形，
        mCanvas.drawBitmap(mask,maskRect,rect,paint);
        return resultBitmap;
    }

    /**
     * Scales by the display density and truncates to an int, for example 130dp at density 3.0
     * gives 390 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The listener must be attached before into(this) starts the request, so it sees the loaded
     * drawable.
     */
    public void loadUrl(String url) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady( Drawable resource,  Object model,
                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The longer side becomes 130dp and the other side is scaled by the ratio. For
                // example, a 400x200 image at density 2.0 gives ratio 2.0, so 260x130 px. A zero
                // height falls back to 90x130dp.
                int imageWidth = resource.getIntrinsicWidth();
                int imageHeight = resource.getIntrinsicHeight();
                int viewWidth, viewHeight;
                if (imageHeight != 0) {
                    double ratio = imageWidth * 1.0 / imageHeight;
                    if (imageWidth >= imageHeight) {
                        viewWidth = dpToPx(context,130);
                        viewHeight = (int)(viewWidth / ratio);
                    } else {
                        viewHeight = dpToPx(context,130);
                        viewWidth = (int)(viewHeight * ratio);
                    }
                } else {
                    viewWidth = dpToPx(context,90);
                    viewHeight = dpToPx(context,130);
                }
                // This changes the existing layout params in place, so the view must already have
                // params by the time the image arrives.
                ViewGroup.LayoutParams params = ChatImageView.this.getLayoutParams();
                params.height = viewHeight;
                params.width = viewWidth;
                ChatImageView.this.setLayoutParams(params);
                // Returning false lets Glide go on and set the drawable on this view.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                         boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default behaviour.
                return false;
            }});
            builder.into(this);

    }


    /**
     * Created while the view is constructed, so it is bound to that thread's looper. Message 0
     * does nothing, and message 1 builds the masked placeholder.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:

                    break;
                case 1:
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),placeholderResId);
                    bitmap = applyMask(bitmap,maskBitmap);
                    setImageBitmap(bitmap);
                    break;
            }
        }
    };

}
