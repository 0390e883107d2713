/*
 * Base for the single-layout list adapters. getView asks CommonViewHolder for a recycled or new
 * row, then hands the holder and the item at that position to the subclass's convert. Because rows
 * are reused, convert must set every view it touches.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list of items, all shown with one row layout; the subclass fills a row
 * through convert, with the row's CommonViewHolder. The list is held, not copied: change it (or set
 * another) and call notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> list;
    /**
     * Inflated for every new row; recycled rows already carry it.
     */
    private final int layoutId;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public abstract void convert(CommonViewHolder viewHolder, T item);

    /** Shows another list (then call notifyDataSetChanged). */
    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setList(null) shows no rows instead of failing; getItem
        // is only reached for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the place in the list, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when its tag is a CommonViewHolder, so every row shares
        // the layoutId given at construction.
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
