/*
 * Fills a document row from a NewBean through BaseListAdapter. The unread dot and the attachment
 * count are set on every bind because rows are recycled.
 */
package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.NewBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The document list: title, releasing department, release time, a dot while the document is unread
 * (state other than "1") and the number of attachments when it has any.
 */
public class NewsAdapter extends BaseListAdapter<NewBean> {
    public NewsAdapter(Activity activity, List<NewBean> items) {
        super(activity, items, R.layout.item_document_news);
    }

    public void setItems(List<NewBean> items) {
        // Swaps the held list; redraw with notifyDataSetChanged.
        setList(items);
    }

    @Override
    public void convert(CommonViewHolder holder, NewBean item) {
        holder.setText(R.id.tv_news_title, item.getNews_title());
        holder.setText(R.id.tv_news_depart, item.getNews_Info());
        holder.setText(R.id.tv_news_time, item.getTime());
        // INVISIBLE rather than GONE keeps the dot's space reserved. A null state fails the "1"
        // test and counts as unread.
        holder.findView(R.id.v_news_unread).setVisibility("1".equals(item.getState()) ? View.INVISIBLE : View.VISIBLE);
        TextView attachView = (TextView) holder.findView(R.id.tv_news_attach_count);
        // A fileCount of 3 shows news_attach_count formatted with 3; 0 or less hides the line.
        if (item.getFileCount() > 0) {
            attachView.setVisibility(View.VISIBLE);
            attachView.setText(context.getString(R.string.news_attach_count, item.getFileCount()));
        } else {
            attachView.setVisibility(View.GONE);
        }
    }
}
