/*
 * Pager adapter over a list of face pages that adds and removes the given views in the container
 * and treats each view as its own key.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FaceVPAdapter extends PagerAdapter {
    //界面列表
    private List<View> views;

    public FaceVPAdapter(List<View> views){
        this.views = views;
    }

    /**
     * 获得页面的个数
     */
    @Override
    public int getCount() {
        // A null list is read as no pages.
        if(views!=null){
            return views.size();
        }else{
            return 0;
        }
    }

    /**
     * 销毁page
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    /**
     * 实例化、生成
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inserted at child index 0 of the container.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    /**
     * 判断界面是否生成
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public Parcelable saveState()
    {
        // Returning null saves no pager state, and restoreState below ignores what it gets.
        return null;
    }
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1)
    {
    }

}
