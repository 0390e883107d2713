/*
 * ViewPager for a banner. It keeps parallel lists of image URLs, image types and ImageViews that
 * BannerClickListener reads by page index. A Handler advances one page per message and wraps back
 * to the first page.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部Banner图
 */
public class BannerViewPager extends ViewPager {
    Context context;

    public void setMyOnItemClickListener(OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    OnBannerItemClickListener itemClickListener;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    /**
     * imageUrls and imageTypes are read at the same index, so both need an entry for every page.
     */
    ArrayList<String> imageUrls;        //保存图片地址
    ArrayList<Integer> imageTypes;
    List<ImageView> imageViews;
    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int currentPosition = 0;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so handleMessage runs on
     * that thread, which setCurrentItem requires to be the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The modulo wraps around: with 3 images, index 2 becomes (2+1)%3 = 0. With an empty
            // list, size 0 makes this throw ArithmeticException.
            currentPosition = (currentPosition + 1) % imageViews.size();
            setCurrentItem(currentPosition);

        }
    };

}
