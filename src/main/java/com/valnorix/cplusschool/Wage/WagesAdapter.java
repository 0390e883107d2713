/*
 * Feeds a RecyclerView from a list of WagesBean rows and draws each row as one of two view types,
 * chosen by the bean's title flag. getItemViewType maps flagged beans to 0 and all others to 1.
 * onCreateViewHolder uses that number to pick a layout and holder, and onBindViewHolder checks it
 * again to cast the holder and fill its two text views with the bean's title and value. The list
 * is held by reference, so the owner edits it and then calls notifyDataSetChanged.
 */
package com.valnorix.cplusschool.Wage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class WagesAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Starts empty so that getItemCount returns 0 when the constructor is given null.
     */
    private List<WagesBean> items = new ArrayList<>();

    public WagesAdapter(Context context, @NonNull List<WagesBean> items) {
        if (items != null) {
            // Keeps the caller's list object itself, so later edits by the caller appear after a
            // notify.
            this.items = items;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A flagged bean, such as a section heading, gives type 0; an unflagged one gives type 1.
        WagesBean entity = items.get(position);
        if (entity.isTitleFlag()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WagesBean entity = items.get(position);
        // The cast below only holds because onCreateViewHolder builds a TitleViewHolder for type
        // 0, so both methods must use the same type numbers.
        if (getItemViewType(position) == 0) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.titleView.setText(entity.getTitle());
            viewHolder.valueView.setText(entity.getValue());
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.nameView.setText(entity.getTitle());
            viewHolder.valueView.setText(entity.getValue());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates wages_detail_otherschool_item into a TitleViewHolder; any other type
        // inflates wages_detail_otherschool_title into an ItemViewHolder.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.wages_detail_otherschool_item, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.wages_detail_otherschool_title, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Holds the name and value views of a type-1 row, looked up once per inflated view and reused
     * when the row is rebound.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView valueView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nameid);
            valueView = itemView.findViewById(R.id.valueid);
        }
    }

    /**
     * Holds the title and value views of a type-0 row, looked up once per inflated view.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView valueView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            valueView = itemView.findViewById(R.id.value);
        }
    }
}
