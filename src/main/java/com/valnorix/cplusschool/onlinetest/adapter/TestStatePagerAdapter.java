/*
 * Serves ViewPager pages straight from a fragment list that the caller keeps a reference to.
 * Editing that list and then calling notifyDataSetChanged changes the pages.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TestStatePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;

    public TestStatePagerAdapter(FragmentManager fm , ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;

    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * Because every page reports POSITION_NONE, each notifyDataSetChanged rebuilds all pages, not
     * only the changed ones.
     */
    @Override
    public int getItemPosition(Object object) {
        //返回POSITION_NONE，ViewPager会认为数据已变化，
        //从而销毁页面并重新调用instantiateItem创建
        return POSITION_NONE;
    }

    /**
     * Returning null means the pager keeps no saved fragment states for a later restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
