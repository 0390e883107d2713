package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.NewBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The document list: title, releasing department, release time, a dot while the document is unread
 * (state other than "1") and the number of attachments when it has any.
 */
public class NewsAdapter extends BaseAdapter {
    private final Activity activity;
    private List<NewBean> items;

    public NewsAdapter(Activity activity, List<NewBean> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(List<NewBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_document_news, parent, false);
        }
        NewBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_news_title)).setText(item.getNews_title());
        ((TextView) convertView.findViewById(R.id.tv_news_depart)).setText(item.getNews_Info());
        ((TextView) convertView.findViewById(R.id.tv_news_time)).setText(item.getTime());
        convertView.findViewById(R.id.v_news_unread).setVisibility("1".equals(item.getState()) ? View.INVISIBLE : View.VISIBLE);
        TextView attachView = (TextView) convertView.findViewById(R.id.tv_news_attach_count);
        if (item.getFileCount() > 0) {
            attachView.setVisibility(View.VISIBLE);
            attachView.setText(activity.getString(R.string.news_attach_count, item.getFileCount()));
        } else {
            attachView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
