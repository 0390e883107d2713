/*
 * Serves a list of fragments to a ViewPager by index, reading the list passed in at construction.
 * getItemPosition always answers POSITION_NONE, so every notifyDataSetChanged makes the pager drop
 * its current pages and call instantiateItem again.
 */
package com.valnorix.cplusschool.TianXiaShi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm,
									ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {

		return fragments.size();
	}

	@Override
	public Fragment getItem(int index) {
		return fragments.get(index);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone lets changes to the fragment list appear on the next
		// notify.
		return POSITION_NONE;
	}
	


}
