/*
 * Hosts two step-ranking tabs, a friend ranking and a group view, as fragments that share one
 * container and are switched by hiding and showing rather than replacing. initFragments reuses
 * fragments found by their tags or creates new ones, and starts with the friend tab shown. onClick
 * restyles the two tab labels and calls showFragment, which tracks the visible tab in
 * currentIndex. The top buttons close the screen or open the user's step detail.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Pedometer.fragment.StepFriendRankFragment;
import com.valnorix.cplusschool.Pedometer.fragment.StepGroupFragment;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdcetCSchool.R;

public class StepRankActivity extends BaseActivity implements View.OnClickListener {
    private ImageView myButton; // 我
    private ImageView returnButton; // 返回键
    private TextView friendTab; // 好友榜
    private TextView groupTab; // 分组

    /**
     * Indexed by tab, with 0 as the friend fragment and 1 as the group fragment; showFragment and
     * the "friend" and "group" tags depend on this order.
     */
    private Fragment[] fragments;
    private StepFriendRankFragment friendFragment; // 好友页面
    private StepGroupFragment groupFragment; // 分组
    /**
     * Starts at 0, matching the friend fragment that initFragments shows.
     */
    private int currentIndex; // 当前tab页面下标

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.pedo_step_rank_main);
        init ();
    }

    @Override
    protected void onStart () {
        super.onStart ();
    }

    @Override
    protected void init () {
        super.init ();
        returnButton = (ImageView) findViewById (R.id.iv_pedo_main_rank_return);
        myButton = (ImageView) findViewById (R.id.iv_pedo_main_rank_my);
        friendTab = (TextView) findViewById (R.id.tv_pedo_main_rank_friend);
        groupTab = (TextView) findViewById (R.id.tv_pedo_main_rank_group);
        initFragments ();
        setListener ();
    }

    @Override
    protected void setListener () {
        super.setListener ();
        friendTab.setOnClickListener (this);
        groupTab.setOnClickListener (this);
        myButton.setOnClickListener (this);
        returnButton.setOnClickListener (this);
    }

    // fragment
    private void initFragments () {
        // Looking fragments up by tag reuses ones the FragmentManager restored after the activity
        // was recreated, instead of adding second copies to the container.
        friendFragment = (StepFriendRankFragment) getFragmentManager ().findFragmentByTag ("friend");
        if (friendFragment == null) {
            friendFragment = new StepFriendRankFragment ();
        }
        groupFragment = (StepGroupFragment) getFragmentManager ().findFragmentByTag ("group");
        if (groupFragment == null) {
            groupFragment = new StepGroupFragment ();
        }
        fragments = new Fragment[]{
                friendFragment,
                groupFragment};
        // The friend fragment is added here directly unless it was restored, and is shown with the
        // group fragment hidden. currentIndex starts at 0, so the showFragment(0) call below
        // returns without doing anything.
        FragmentTransaction initFt = getFragmentManager ().beginTransaction ();
        if (!friendFragment.isAdded ()) {
            initFt.add (R.id.fl_pedo_main, friendFragment, "friend");
        }
        initFt.show (friendFragment);
        if (groupFragment.isAdded ()) {
            initFt.hide (groupFragment);
        }
        initFt.commit ();
        showFragment (0);
    }

    // 切换Fragment
    private void showFragment (int index) {
        // Choosing the tab already shown does nothing. Otherwise the current fragment is hidden,
        // and the target is either added with its tag on first use or simply shown. currentIndex
        // is updated after the commit.
        if (currentIndex == index) {
            return;
        }
        FragmentTransaction ft = getFragmentManager ().beginTransaction ();
        ft.hide (fragments[currentIndex]);
        if (!fragments[index].isAdded ()) {
            ft.add (R.id.fl_pedo_main, fragments[index], index == 0 ? "friend" : "group").show (fragments[index]);
        } else {
            ft.show (fragments[index]);
        }
        ft.commit ();
        currentIndex = index;
    }

    @Override
    public void onClick (View v) {
        switch (v.getId ()) {
            case R.id.iv_pedo_main_rank_return:
                finish ();
                break;
            case R.id.iv_pedo_main_rank_my:
                // Opens MyStepDetailActivity for the user stored under ROLE_ID, as the detail
                // button in MyStepListActivity also does.
                Intent intent = new Intent (StepRankActivity.this, MyStepDetailActivity.class);
                SharePreferenceUtils sp = new SharePreferenceUtils (StepRankActivity.this);
                intent.putExtra ("userId", sp.getString ("ROLE_ID", ""));
                startActivity (intent);
                break;
            case R.id.tv_pedo_main_rank_friend:
                // Each tab click swaps the two labels' backgrounds and text colors so the chosen
                // tab stands out, then switches the fragment.
                friendTab.setBackgroundResource (R.drawable.bg_table_normal);
                groupTab.setBackgroundResource (R.drawable.biankuang_logo_color);
                friendTab.setTextColor (getResources ().getColor (R.color.logo_color));
                groupTab.setTextColor (getResources ().getColor (R.color.white));
                showFragment (0);
                break;
            case R.id.tv_pedo_main_rank_group:
                // Hides the soft keyboard before switching to the group tab.
                SystemUtils.hideSoftInputOnUiThread (this);
                friendTab.setBackgroundResource (R.drawable.biankuang_logo_color);
                groupTab.setBackgroundResource (R.drawable.bg_table_normal);
                friendTab.setTextColor (getResources ().getColor (R.color.white));
                groupTab.setTextColor (getResources ().getColor (R.color.logo_color));
                showFragment (1);
                break;
            default:
                break;
        }
    }
}
