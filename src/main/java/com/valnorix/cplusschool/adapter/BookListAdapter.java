/*
 * Fills a book-ranking row from a LibraryBean: rank number, title, author and a formatted lend
 * count.
 */
package com.valnorix.cplusschool.adapter;

import android.app.Activity;

import com.valnorix.cplusschool.bean.LibraryBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The library's book ranking: place (sax is 0-based), title, author and how often it was lent.
 */
public class BookListAdapter extends BaseListAdapter<LibraryBean> {
    public BookListAdapter(Activity activity, List<LibraryBean> list) {
        super(activity, list, R.layout.item_library_book_rank);
    }

    @Override
    public void convert(CommonViewHolder holder, LibraryBean item) {
        // A sax of 0 shows as 1, so the first entry reads as first place.
        holder.setText(R.id.tv_book_rank, String.valueOf(item.getSax() + 1));
        holder.setText(R.id.tv_book_name, item.getName());
        holder.setText(R.id.tv_book_author, item.getAthor());
        // library_book_lent formats getNum into the lend-count text.
        holder.setText(R.id.tv_book_num, context.getString(R.string.library_book_lent, item.getNum()));
    }
}
