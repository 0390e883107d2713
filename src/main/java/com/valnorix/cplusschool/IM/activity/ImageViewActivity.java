/*
 * A full-screen pager over the image addresses passed in the intent, opened at the tapped index.
 */
package com.valnorix.cplusschool.IM.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.valnorix.cplusschool.IM.fragment.ImageViewFragment;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

/** The chat's images full screen, one page each ("images"), opened at the tapped one ("clickedIndex"). */
public class ImageViewActivity extends FragmentActivity {
    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_image_view);
        images = getIntent().getStringArrayListExtra("images");
        // A missing extra becomes an empty list, so the pager shows no pages instead of failing on
        // size.
        if (images == null) {
            images = new ArrayList<String>();
        }
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_view);
        // The state adapter makes one ImageViewFragment per page on demand and releases fragments
        // for pages far from the current one.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ImageViewFragment fragment = new ImageViewFragment();
                fragment.setImageUrl(images.get(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        // Defaults to the first image; ViewPager clamps an index beyond the list to the last page.
        pager.setCurrentItem(getIntent().getIntExtra("clickedIndex", 0));
    }
}
