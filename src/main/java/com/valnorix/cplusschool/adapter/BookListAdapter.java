package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.LibraryBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The library's book ranking: place (sax is 0-based), title, author and how often it was lent.
 */
public class BookListAdapter extends BaseAdapter {
    private final Activity activity;
    private List<LibraryBean> list;

    public BookListAdapter(Activity activity, List<LibraryBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setList(List<LibraryBean> list) {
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
            convertView = activity.getLayoutInflater().inflate(R.layout.item_library_book_rank, parent, false);
        }
        LibraryBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_book_rank)).setText(String.valueOf(item.getSax() + 1));
        ((TextView) convertView.findViewById(R.id.tv_book_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_book_author)).setText(item.getAthor());
        ((TextView) convertView.findViewById(R.id.tv_book_num)).setText(
                activity.getString(R.string.library_book_lent, item.getNum()));
        return convertView;
    }
}
