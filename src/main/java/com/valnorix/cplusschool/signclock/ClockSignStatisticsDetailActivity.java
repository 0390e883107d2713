/*
 * Shows the real-time statistics page as a tabbed pager with a single tab, wired the same way as
 * the department/level statistics screen. init fills tabTitles and pageFragments in step, builds a
 * pager adapter over them and links it to the TabLayout. setListener then makes the return button
 * finish the activity. The title is fixed text rather than an intent extra.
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
import com.valnorix.cplusschool.signclock.fragment.ClockSignRealTimeStatisticsFragment;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 准确来说是实时统计详情页面
 */
public class ClockSignStatisticsDetailActivity extends ImmersiveBaseActivity{
    private ImageView returnButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * One label per fragment in pageFragments, read by position in getPageTitle.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> pageFragments = new ArrayList<>();

    @Override
    protected void init() {
        super.init();
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        // Unlike the department/level screen, the title is fixed here and no intent extra is read.
        titleView.setText("实时统计");
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.showPager);

        //添加标题
        tabTitles.add("实时统计");


        //添加fragment页面
        pageFragments.add(ClockSignRealTimeStatisticsFragment.newInstance());

        //将tabLayout中的选项卡放入
        for (int i = 0; i < tabTitles.size(); i++) {
            // The loop runs once here; setupWithViewPager later replaces these tabs with ones
            // built from the adapter titles.
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }

        //生成适配器
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Stays at one page unless both lists grow together.
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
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
        // Uses a different layout from the department/level screen, which has to supply the same
        // view ids that init looks up.
        setContentView(R.layout.clock_sign_statistics_detail);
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
