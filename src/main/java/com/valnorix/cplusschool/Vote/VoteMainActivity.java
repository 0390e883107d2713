/*
 * Builds a three-page tabbed screen: a ViewPager holds VoteFragment, AllVoteFragment and
 * VotedFragment, three text tabs sit above it, and a cursor image slides under the selected tab.
 * onCreate sets the layout and calls init. init looks up the views, works out the cursor's start
 * offset from the screen width and the cursor bitmap's width, fills the pager and registers the
 * listeners. A tab click recolors the tabs and moves the pager. A page change, from a click or a
 * swipe, animates the cursor by whole page steps and recolors the tabs again.
 */
package com.valnorix.cplusschool.Vote;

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

import com.valnorix.cplusschool.Vote.fragment.AllVoteFragment;
import com.valnorix.cplusschool.Vote.fragment.VoteFragment;
import com.valnorix.cplusschool.Vote.fragment.VotedFragment;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class VoteMainActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;
    private TextView titleView;
    private TextView voteTab, allTab, votedTab;
    private ImageView cursorView;
    private ViewPager viewPager;
    /**
     * Width in pixels of the tab_selected_bg bitmap, read in init; with cursorOffset it fixes how
     * far the cursor moves per page.
     */
    private int cursorWidth;
    private int cursorOffset = 0;
    /**
     * Splits the screen width for the cursor math; it must match the three fragments and the three
     * tab listeners.
     */
    private int tabCount = 3;

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("投票");
        voteTab = (TextView) findViewById(R.id.tv_vote);
        allTab = (TextView) findViewById(R.id.tv_all);
        votedTab = (TextView) findViewById(R.id.tv_vote_finish);
        cursorView = (ImageView) findViewById(R.id.cursor);

        viewPager = (ViewPager) findViewById(R.id.vPager);
        // limit pages counts to show
        viewPager.setOffscreenPageLimit(0);

        // get width of tab cursor image
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        // compute the initial offset of the tab cursor
        cursorOffset = (screenW / tabCount - cursorWidth) / 3;
        // Worked example of the offset above: on a 1080-pixel-wide screen with a 120-pixel cursor,
        // 1080 / 3 = 360, minus 120 is 240, divided by 3 gives 80, so the matrix shifts the cursor
        // image 80 pixels right.
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);

        // These run after the offset is computed because MyOnPageChangeListener reads cursorOffset
        // and cursorWidth once, when setListener constructs it.
        setupViewPager();
        setListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_main);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        voteTab.setOnClickListener(new MyOnClickListener(0));
        allTab.setOnClickListener(new MyOnClickListener(1));
        votedTab.setOnClickListener(new MyOnClickListener(2));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupViewPager() {
        // List order fixes the page indices: 0 is VoteFragment, 1 AllVoteFragment and 2
        // VotedFragment, matching the tab indices in setListener and the switch cases in both
        // listeners.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new VoteFragment());
        fragments.add(new AllVoteFragment());
        fragments.add(new VotedFragment());
        viewPager.setAdapter(new FragmentsPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
    }

    /**
     * 通过滑动事件切换tab
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * With the 80-pixel offset and 120-pixel cursor from the example in init, 80 * 3 + 120 =
         * 360, one third of a 1080-pixel screen, so each page step moves the cursor one tab width.
         */
        int scrollDistance = cursorOffset * tabCount + cursorWidth;// 移动一页偏移量
        private int lastPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Animates from the previous page's x to the new one; going from page 0 to page 2 with
            // a 360-pixel step slides the cursor from 0 to 720. lastPosition is updated next so
            // the following animation starts where this one ends.
            Animation animation = new TranslateAnimation(
                    lastPosition * scrollDistance, position * scrollDistance, 0, 0);
            lastPosition = position;
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(100);
            cursorView.startAnimation(animation);
            // Gives the selected tab logo_color and greys the other two; a position outside 0 to 2
            // leaves the colors unchanged.
            switch (position) {
                case 0:
                    voteTab.setTextColor(getResources().getColor(R.color.logo_color));
                    allTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    votedTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    break;
                case 1:
                    voteTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    allTab.setTextColor(getResources().getColor(R.color.logo_color));
                    votedTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    break;
                case 2:
                    voteTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    allTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    votedTab.setTextColor(getResources().getColor(R.color.logo_color));
                    break;
            }
        }

    }

    /**
     * 通过按钮切换tab
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position = 0;

        public MyOnClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            // The colors are set here as well, so the tapped tab is highlighted at once;
            // setCurrentItem then reaches onPageSelected, which moves the cursor, when the page
            // actually changes.
            switch (position) {
                case 0:
                    voteTab.setTextColor(getResources().getColor(R.color.logo_color));
                    allTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    votedTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    break;
                case 1:
                    voteTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    allTab.setTextColor(getResources().getColor(R.color.logo_color));
                    votedTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    break;
                case 2:
                    voteTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    allTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    votedTab.setTextColor(getResources().getColor(R.color.logo_color));
                    break;
            }
            viewPager.setCurrentItem(position);
        }

    }

    class FragmentsPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;//每个Fragment对应一个Page

        public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a null or empty list; otherwise position must be a valid index, 0
            // to 2 for the list built in setupViewPager.
            return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
        }


    }
}
