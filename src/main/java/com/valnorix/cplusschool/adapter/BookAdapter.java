/*
 * Binds Bookbean search results to book_search_item rows. The five TextViews of each row are
 * cached in a ViewHolder kept in the row's tag, so recycled rows skip findViewById. The list is
 * held, not copied: setBookList swaps it, and the caller then calls notifyDataSetChanged.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.Bookbean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * Catalogue search results: title, author, publisher, call number and how many copies the library
 * holds and how many can be lent.
 */
public class BookAdapter extends BaseAdapter {
    private Context context;
    private List<Bookbean> books;

    public BookAdapter(Context context, List<Bookbean> books) {
        this.context = context;
        this.books = books;
    }

    public void setBookList(List<Bookbean> books) {
        // Only swaps the reference; nothing redraws until notifyDataSetChanged.
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the ListView gives the row its own layout params instead
            // of the file's root params.
            convertView = View.inflate(context, R.layout.book_search_item, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_book_name);
            holder.authorView = convertView.findViewById(R.id.tv_book_author);
            holder.publisherView = convertView.findViewById(R.id.tv_book_publisher);
            holder.codeView = convertView.findViewById(R.id.tv_book_code);
            holder.countView = convertView.findViewById(R.id.tv_book_count);
            // The tag carries the holder to later calls that get this row back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Bookbean book = books.get(position);
        holder.nameView.setText(book.getBookname());
        holder.authorView.setText(book.getAthor());
        holder.publisherView.setText(book.getChubanshe());
        holder.codeView.setText(book.getCode());
        // Guancang 5 and kejie 2 read 馆藏5本 可借2本.
        holder.countView.setText("馆藏" + book.getGuancang() + "本 可借" + book.getKejie() + "本");
        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; there is one per inflated row.
     */
    private static class ViewHolder {
        TextView nameView, authorView, publisherView, codeView, countView;
    }
}
