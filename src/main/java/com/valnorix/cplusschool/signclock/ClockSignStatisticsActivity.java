/*
 * Shows a sign-in statistics screen with two swipeable tabs: department counts and job-level
 * counts. The title comes from the "signStateDes" intent extra. onCreate sets the layout, then
 * calls init, then setListener. That order matters because init looks up the views that
 * setListener then uses. tabTitles and pageFragments are filled index for index, and the pager
 * adapter reads both by the same position, so they must stay the same length.
 */
package com.valnorix.cplusschool.signclock;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.signclock.fragment.ClockSignDepartStatisticsFragment;
import com.valnorix.cplusschool.signclock.fragment.ClockSignLevelStatisticsFragment;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到统计详情页
 */
public class ClockSignStatisticsActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView, nextView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels; entry i names the fragment at entry i of pageFragments, and getPageTitle reads
     * this list by pager position.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> pageFragments = new ArrayList<>();

    @Override
    protected void init() {
        super.init();
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        // If the extra was not put on the intent, getStringExtra returns null, and that null goes
        // straight to setText.
        String signStateDes = getIntent().getStringExtra("signStateDes");
        titleView.setText(signStateDes);
        nextView = findViewById(R.id.tv_next);
        // This screen has no next action, so that header view is set to GONE and takes no space,
        // rather than just hidden.
        nextView.setVisibility(View.GONE);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.showPager);

        //添加标题
        tabTitles.add("各部门打卡人数统计");
        tabTitles.add("各职级打卡人数统计");


        //添加fragment页面
        pageFragments.add(ClockSignDepartStatisticsFragment.newInstance());
        pageFragments.add(ClockSignLevelStatisticsFragment.newInstance());

        //将tabLayout中的选项卡放入
        for (int i = 0; i < tabTitles.size(); i++) {
            // These tabs are added by hand, but setupWithViewPager below rebuilds the tab row from
            // the adapter, so the labels shown are the ones getPageTitle returns.
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }

        //生成适配器
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Page count follows the fragment list, so a new tab needs an entry in both lists.
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Hands back the instances built in init; FragmentPagerAdapter only asks for an
                // item when the fragment manager holds no fragment for that position yet.
                return pageFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };

        //将适配器放入ViewPager中
        viewPager.setAdapter(fragmentPagerAdapter);

        //将ViewPager放入TabLayout
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_sign_statistics_detail_main);
        // Must follow setContentView, because init's findViewById calls need the inflated layout,
        // and must precede setListener, which uses returnButton.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
