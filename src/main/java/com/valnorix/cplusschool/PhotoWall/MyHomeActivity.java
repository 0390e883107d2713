/*
 * Hosts two fragment pages in a ViewPager under two tab labels, with a cursor image that slides
 * beneath the selected tab. onCreate sets the layout and then runs init. init measures the screen
 * and the cursor bitmap to centre the cursor under the first tab, builds the pager and attaches
 * the listeners. Tab taps recolour the labels and move the pager; the page-change listener then
 * animates the cursor and recolours the labels again, so a swipe and a tap end in the same state.
 * currentIndex remembers the previous page so each cursor animation starts where the last one
 * stopped.
 */
package com.valnorix.cplusschool.PhotoWall;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.AnimationUtils2;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MyHomeActivity extends BaseActivity {
    @Override
    protected void init() {
        super.init();
        AnimationUtils2.logDisplayDensity(this);
        backButton = (ImageView) this.findViewById(R.id.iv_my_photo_back);
        selectedColor = this.getResources().getColor(R.color.logo_color);
        normalColor = this.getResources().getColor(R.color.yuanshicolor);

        cursorImage = (ImageView) findViewById(R.id.cursor);
        // Only the bitmap's width is used; it is the cursor's drawn width for the centring
        // calculation below.
        bgWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg).getWidth();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenW = displayMetrics.widthPixels;
        // Centres the cursor inside one tab's share of the screen using integer math: with screenW
        // 1080, visiblePages 2 and bgWidth 240, (540 - 240) / 2 = 150 pixels.
        offset = (int) ((screenW / visiblePages - bgWidth) / 2);
        Matrix matrix = new Matrix();
        // The starting shift goes through the image matrix, while later moves are
        // TranslateAnimations applied on top of it.
        matrix.postTranslate(offset, 0);
        cursorImage.setImageMatrix(matrix);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments = new ArrayList<>();
        releaseFragment = new MyReleaseFragment();
        historyFragment = new MyHistoryFragment();
        fragments.add(releaseFragment);
        fragments.add(historyFragment);

        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Created here, after bgWidth and offset are set, because the listener computes its
        // stepWidth field once at construction; creating it earlier would freeze a step of zero.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        tab1Text = (TextView) findViewById(R.id.tab_1);
        tab2Text = (TextView) findViewById(R.id.tab_2);
        // Indices 0 and 1 follow the order in which the fragments were added, so each tab maps to
        // its page.
        tab1Text.setOnClickListener(new MyOnClickListener(0));
        tab2Text.setOnClickListener(new MyOnClickListener(1));
        //设置默认显示的页面
        tab1Text.setTextColor(selectedColor);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Wraps a fixed list of fragments: positions index that list directly, and no page titles are
     * provided.
     */
    class FragmentsPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragmentList){
            super(fm);
            this.fragments = fragmentList;
        }

        @Override
        public int getCount(){return fragments==null?0:fragments.size();}

        @Override
        public Fragment getItem(int pos){
            // A null or empty list reports a count of zero, and only in that case does this branch
            // return null.
            return (fragments!=null&&fragments.size()!=0)?fragments.get(pos):null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
    private ViewPager viewPager;
    private ImageView cursorImage;
    private TextView tab1Text,tab2Text;
    private List<Fragment> fragments;
    private FragmentsPagerAdapter pagerAdapter;
    private int bgWidth;
    private int offset = 0;
    private int currentIndex = 0;
    private MyReleaseFragment releaseFragment;
    private MyHistoryFragment historyFragment;
    private int selectedColor,normalColor;
    /**
     * The number of tabs sharing the screen width; both offset and the cursor step depend on it.
     */
    private int visiblePages = 2;
    private ImageView backButton;

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * One step is a full tab width, the cursor plus the gap on each side: 240 + 2 * 150 = 540
         * for the numbers in init.
         */
        int stepWidth = bgWidth+offset*2;
        public void onPageScrolled(int i,float v,int i1){}
        public void onPageScrollStateChanged(int i){}
        public void onPageSelected(int i){
            // Built from the old currentIndex before it is overwritten, so moving from page 0 to 1
            // slides from 0 to 540 pixels. fillAfter keeps the cursor drawn at the end position,
            // since the view itself never moves.
            Animation animation = new TranslateAnimation(stepWidth*currentIndex,stepWidth*i,0,0);
            currentIndex = i;
            animation.setFillAfter(true);
            animation.setDuration(100);
            cursorImage.startAnimation(animation);
            switch (i){
                case 0:
                    tab1Text.setTextColor(selectedColor);
                    tab2Text.setTextColor(normalColor);
                    break;
                case 1:
                    tab2Text.setTextColor(selectedColor);
                    tab1Text.setTextColor(normalColor);
                    break;
                case 2:
                    tab1Text.setTextColor(normalColor);
                    tab2Text.setTextColor(normalColor);
                    break;
            }
        }
    }

    /**
     * Each tab label gets its own instance, which holds the page index that label selects.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private int index = 0;
        public MyOnClickListener(int i){
            index = i;
        }
        public void onClick(View v){
            switch (index){
                case 0:
                    tab1Text.setTextColor(selectedColor);
                    tab2Text.setTextColor(normalColor);
                    break;
                case 1:
                    tab2Text.setTextColor(selectedColor);
                    tab1Text.setTextColor(normalColor);
                    break;
                case 2:
                    tab1Text.setTextColor(normalColor);
                    tab2Text.setTextColor(normalColor);
                    break;
            }
            // ViewPager fires onPageSelected only when the index differs from the current page,
            // which runs the cursor animation. Tapping the tab already shown just repeats the
            // colours above.
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_flower_home);
        // init must run after setContentView because every findViewById in it needs the inflated
        // layout.
        init();
    }
}
