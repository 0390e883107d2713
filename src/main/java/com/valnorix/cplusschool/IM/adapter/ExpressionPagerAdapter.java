/*
 * Pager adapter that shows a fixed list of emoji page views, adding each to the ViewPager when
 * requested and removing it when the pager drops it.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ExpressionPagerAdapter() {
        // With no list given it starts empty, so getCount is 0.
        this(new ArrayList<View>());
    }

    public ExpressionPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(views.get(arg1));
    }

    /**
     * 实例化、生成
     */
    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(views.get(arg1));
        // The page view itself is the key object, which isViewFromObject matches by identity.
        return views.get(arg1);
    }

    /**
     * 判断界面是否生成
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
