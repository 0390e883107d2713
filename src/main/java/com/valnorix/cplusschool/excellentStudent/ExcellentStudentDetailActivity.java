/*
 * Screen with five tabs, each backed by an ExcellentStudentDetailFragment that is told which
 * report to show by a "type" argument from 0 to 4. onCreate inflates the layout, builds the tabs
 * and pager in init, then wires the listeners, and it must keep that order because the listeners
 * use views found in init. The tab strip and the pager stay in step through one rule: index i of
 * tabGroup's children, of the fragments list and of the pager pages all mean the same report. A
 * tab click and a swipe both end in selectTab, which highlights the tab for the current page.
 */
package com.valnorix.cplusschool.excellentStudent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.TianXiaShi.adapter.NewsFragmentPagerAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

public class ExcellentStudentDetailActivity extends ImmersiveBaseActivity {

    private ArrayList<Fragment> fragments;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout tabGroup;
    private ViewPager viewPager;
    private TextView consumptionTab, scoreTab, examTab, failedTab, borrowTab;
    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("优困生详情");
        tabGroup= (LinearLayout) findViewById(R.id.ll_groups);
        consumptionTab = findViewById(R.id.tv_xiaofei);
        scoreTab = findViewById(R.id.tv_chengji);
        examTab = findViewById(R.id.tv_kaoshi);
        failedTab = findViewById(R.id.tv_guake);
        borrowTab = findViewById(R.id.tv_jieyue);
        viewPager = findViewById(R.id.mViewPager);
        // The list order sets the page order, and each fragment's "type" equals its page index, so
        // the five entries must stay in the same order as the tab views in tabGroup.
        fragments = new ArrayList<>();
        Fragment consumptionFragment = new ExcellentStudentDetailFragment();
        Bundle consumptionArgs = new Bundle();
        consumptionArgs.putInt("type", 0);
        consumptionFragment.setArguments(consumptionArgs);
        fragments.add(consumptionFragment);
        Fragment scoreFragment = new ExcellentStudentDetailFragment();
        Bundle scoreArgs = new Bundle();
        scoreArgs.putInt("type", 1);
        scoreFragment.setArguments(scoreArgs);
        fragments.add(scoreFragment);
        Fragment examFragment = new ExcellentStudentDetailFragment();
        Bundle examArgs = new Bundle();
        examArgs.putInt("type", 2);
        examFragment.setArguments(examArgs);
        fragments.add(examFragment);
        Fragment failedFragment = new ExcellentStudentDetailFragment();
        Bundle failedArgs = new Bundle();
        failedArgs.putInt("type", 3);
        failedFragment.setArguments(failedArgs);
        fragments.add(failedFragment);
        Fragment borrowFragment = new ExcellentStudentDetailFragment();
        Bundle borrowArgs = new Bundle();
        borrowArgs.putInt("type", 4);
        borrowFragment.setArguments(borrowArgs);
        fragments.add(borrowFragment);
        viewPager.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Opens on the first page and highlights its tab, since no page-change event fires for the
        // initial item.
        viewPager.setCurrentItem(0);
        selectTab(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.excellent_student_detail);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each tab moves the pager to its fixed index and highlights itself straight away.
        consumptionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        });
        scoreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        });
        examTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                selectTab(2);
            }
        });
        failedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
                selectTab(3);
            }
        });
        borrowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(4);
                selectTab(4);
            }
        });
        // Keeps the highlighted tab in step when the user swipes between pages instead of tapping.
        viewPager.addOnPageChangeListener(pageListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Marks only the child at position as selected; any extra child in tabGroup would shift the
     * mapping between tabs and pages.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            tabGroup.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Created with the activity, so it already exists when setListener registers it.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
