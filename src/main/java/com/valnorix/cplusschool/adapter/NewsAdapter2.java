/*
 * Binds a NewBean's title, department info and time into news_list_item2 rows via BaseListAdapter,
 * with no read state or attachment count.
 */
package com.valnorix.cplusschool.adapter;

import android.app.Activity;

import com.valnorix.cplusschool.bean.NewBean;

import java.util.List;

import edu.cn.sdcetCSchool.R;

/**
 * News rows: title, the publishing department and the release time.
 */
public class NewsAdapter2 extends BaseListAdapter<NewBean> {
    public NewsAdapter2(Activity activity, List<NewBean> newsList) {
        super(activity, newsList, R.layout.news_list_item2);
    }

    /**
     * Replaces the old list; follow with notifyDataSetChanged.
     */
    public void setNewsList(List<NewBean> newsList) {
        setList(newsList);
    }

    @Override
    public void convert(CommonViewHolder holder, NewBean bean) {
        holder.setText(R.id.tv_title, bean.getNews_title());
        holder.setText(R.id.tv_depart, bean.getNews_Info());
        holder.setText(R.id.tv_time, bean.getTime());
    }
}
