/*
 * A RecyclerView adapter whose list mixes section title rows and detail rows, taken from
 * StudentDetailInfoBean items. Each item's type string sets its view type. Title rows use one
 * layout. Detail rows use another layout and have the adapter itself as their click listener,
 * which passes each click on to an optional ItemClickListener. Items of type "morePhone" show a
 * fixed blue prompt instead of their subtitle.
 */
package com.valnorix.cplusschool.searchStudentInfo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.searchStudentInfo.bean.StudentDetailInfoBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPopupWindowAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater inflater;
    /**
     * This empty default stays in place when the constructor gets null, so the adapter reports
     * zero rows.
     */
    private List<StudentDetailInfoBean.DataBean.TabBean.ItemsBean> items = new ArrayList<>();
    private Context context;
    private ItemClickListener clickListener = null;

    public SearchPopupWindowAdapter(final Context context,
                                    @NonNull List<StudentDetailInfoBean.DataBean.TabBean.ItemsBean> items) {
        this.context = context;
        if (items != null) {
            // The caller's list is kept by reference, so later changes to it show up after a
            // notify call.
            this.items = items;
        }
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0 = section title row, 1 = detail row
    @Override
    public int getItemViewType(int position) {
        // getType must not be null. Any type other than "isTitle", including "morePhone", gives
        // view type 1.
        return items.get(position).getType().equals("isTitle") ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StudentDetailInfoBean.DataBean.TabBean.ItemsBean data = items.get(position);
        // The view type is worked out again here so that the cast matches the holder class that
        // onCreateViewHolder built for this type.
        if (getItemViewType(position) == 0) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleView.setText(data.getTitle());
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.titleView.setText(data.getTitle());
            if (data.getType().equals("morePhone")) {
                viewHolder.subTitleView.setText("点击查看辅导员");
                // Both branches set the color because holders are reused. Without this, a blue
                // prompt color would carry over to an ordinary row.
                viewHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                viewHolder.subTitleView.setText(data.getSubTitle());
                viewHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.gray333));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The listener gets only the clicked view, so the receiver must find the row position
            // itself, for example with RecyclerView.getChildAdapterPosition.
            clickListener.onItemClick(v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.search_student_info_pop_title, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.search_student_pop_item, parent, false);
            viewHolder = new ItemViewHolder(view);
            // Only detail rows are clickable; title rows get no listener.
            viewHolder.itemView.setOnClickListener(this);
        }
        return viewHolder;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView subTitleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subTitleView = (TextView) itemView.findViewById(R.id.subTitle);
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.itemid);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.pop_title);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view);
    }
}
