/*
 * Shows one meeting's sign-in statistics as a set of tabbed pages: by department, by rank and by
 * political group. onCreate sets the layout first so that init can find its views. init then reads
 * the meeting id, the signed-in count and the SignBean from the Intent extras and builds one
 * fragment per tab. A FragmentPagerAdapter serves each page's fragment from pageFragments and its
 * title from tabTitles at the same position, and setupWithViewPager links the tab strip to the
 * pager.
 */
package com.valnorix.cplusschool.meetingSign.manage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.manage.fragment.DepartSignInStatisticsFragment;
import com.valnorix.cplusschool.meetingSign.manage.fragment.PoliticalSignStatisticsFragment;
import com.valnorix.cplusschool.meetingSign.manage.fragment.RankSignStatisticsFragment;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议签到统计：按部门、职级、党派统计一次会议的签到人数
 */
public class SignInStatisticsActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Indexed in parallel with pageFragments: entry i titles page i, so both lists must be filled
     * in the same order and to the same length, or getPageTitle throws for a position past the end
     * of this list.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> pageFragments = new ArrayList<>();

    @Override
    protected void init() {
        super.init();
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("签到统计");
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.showPager);
        // The meeting id arrives as an int; the statistics fragments take it as text.
        String caId = String.valueOf(getIntent().getIntExtra("signids", 0));
        int signedCount = getIntent().getIntExtra("isSignCount", 0);
        // Null when the Intent carries no "signBean" extra; casting null does not throw, so the
        // fragments can receive null.
        SignBean signBean = (SignBean) getIntent().getSerializableExtra("signBean");
        //添加标题
        tabTitles.add("部门统计");
        tabTitles.add("职级统计");
        tabTitles.add("党派统计");
        //添加fragment页面
        pageFragments.add(DepartSignInStatisticsFragment.newInstance(signBean, caId));
        // Only the rank page is given the signed-in count.
        pageFragments.add(RankSignStatisticsFragment.newInstance(signBean, caId, signedCount));
        pageFragments.add(PoliticalSignStatisticsFragment.newInstance(signBean, caId));
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The page count follows the fragment list, not the title list.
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
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, whose findViewById calls would return null without the inflated
        // layout.
        setContentView(R.layout.sign_in_statistics);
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
