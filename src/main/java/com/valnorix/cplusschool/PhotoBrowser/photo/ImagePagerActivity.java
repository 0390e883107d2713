/*
 * Reads the address list and start index from the intent and backs a ViewPager with an adapter
 * that creates one ImageView per address. A page-change listener keeps the indicator text in step
 * with the pager. urls is set once in onCreate and read by both the adapter and the indicator, so
 * it must be filled before the adapter is set.
 */
package com.valnorix.cplusschool.PhotoBrowser.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.GlideManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures to swipe through: the "image_urls" extra (a list of addresses), opened at
 * "image_index", with "position / count" below. A tap closes the screen.
 */
public class ImagePagerActivity extends Activity {
    private TextView indicator;
    private List<String> urls;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        Object extra = getIntent().getSerializableExtra("image_urls");
        // A missing or non-list extra becomes an empty list, which gives a pager with no pages
        // rather than a null list.
        urls = extra instanceof List ? (List<String>) extra : new ArrayList<String>();
        int index = getIntent().getIntExtra("image_index", 0);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_pager);
        indicator = (TextView) findViewById(R.id.tv_image_indicator);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(index);
        // Set directly because selecting the page already shown, as with index 0, fires no
        // onPageSelected.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // position is zero-based, so page 0 of 5 is passed to the format string as 1 and 5.
        indicator.setText(getString(R.string.image_pager_indicator, position + 1, urls.size()));
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each page is created on demand and loaded from its address; pages the pager drops
            // are removed again in destroyItem.
            GlideManager.getInstance().loadImageWithDefaults(ImagePagerActivity.this, urls.get(position), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
