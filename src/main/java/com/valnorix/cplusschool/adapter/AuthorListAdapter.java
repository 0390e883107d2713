package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.AthorBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The library's reader ranking: place (mingci is 0-based), reader name, books borrowed in all and
 * books borrowed now.
 */
public class AuthorListAdapter extends BaseAdapter {
    private final Activity activity;
    private List<AthorBean> list;

    public AuthorListAdapter(Activity activity, List<AthorBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setList(List<AthorBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_library_reader_rank, parent, false);
        }
        AthorBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_reader_rank)).setText(String.valueOf(item.getMingci() + 1));
        ((TextView) convertView.findViewById(R.id.tv_reader_name)).setText(item.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_reader_total)).setText(
                activity.getString(R.string.library_reader_total, item.getNum()));
        ((TextView) convertView.findViewById(R.id.tv_reader_now)).setText(
                activity.getString(R.string.library_reader_now, item.getNownum()));
        return convertView;
    }
}
