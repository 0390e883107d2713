/*
 * Fills a reader-ranking row from an AthorBean, turning the zero-based place into a one-based
 * number and formatting both borrow counts with string resources.
 */
package com.valnorix.cplusschool.adapter;

import android.app.Activity;

import com.valnorix.cplusschool.bean.AthorBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The library's reader ranking: place (mingci is 0-based), reader name, books borrowed in all and
 * books borrowed now.
 */
public class AuthorListAdapter extends BaseListAdapter<AthorBean> {
    public AuthorListAdapter(Activity activity, List<AthorBean> list) {
        super(activity, list, R.layout.item_library_reader_rank);
    }

    @Override
    public void convert(CommonViewHolder holder, AthorBean item) {
        // A mingci of 0 shows as 1 and 4 as 5; String.valueOf is needed because setText here takes
        // a String.
        holder.setText(R.id.tv_reader_rank, String.valueOf(item.getMingci() + 1));
        holder.setText(R.id.tv_reader_name, item.getNickname());
        holder.setText(R.id.tv_reader_total, context.getString(R.string.library_reader_total, item.getNum()));
        holder.setText(R.id.tv_reader_now, context.getString(R.string.library_reader_now, item.getNownum()));
    }
}
