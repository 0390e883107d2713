package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.NewBean;

import java.util.List;

import edu.cn.sdcetCSchool.R;

/**
 * News rows: title, the publishing department and the release time.
 */
public class NewsAdapter2 extends BaseAdapter {
    private final Activity activity;
    private List<NewBean> newsList;

    public NewsAdapter2(Activity activity, List<NewBean> newsList) {
        this.activity = activity;
        this.newsList = newsList;
    }

    public void setNewsList(List<NewBean> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.news_list_item2, parent, false);
        }
        NewBean bean = newsList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getNews_title());
        ((TextView) convertView.findViewById(R.id.tv_depart)).setText(bean.getNews_Info());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getTime());
        return convertView;
    }
}
