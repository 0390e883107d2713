/*
 * Pages a caller-supplied fragment list, keeping the list by reference, so the page count and the
 * pages come straight from that list; no page titles are given.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 功能描述：随手拍修ViewPager 的Adapter
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * 定义一个List，来装所有的Fragment
     */
    private List<Fragment> fragments;
    public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than a NullPointerException.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null || fragments.size() == 0) {
            return null;
        } else {
            return fragments.get(position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }


}
