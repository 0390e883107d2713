/*
 * Lists CommonBean choices as single-text item_popup_list rows, reusing recycled rows and writing
 * the des label on every bind.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The rows of a CommonPopupWindow: the label (des) of each choice.
 */
public class PopupItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Final, so other choices mean changing this same list and calling notifyDataSetChanged.
     */
    private final List<CommonBean> items;

    public PopupItemAdapter(Context context, List<CommonBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null item list yields zero rows instead of failing.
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
            // Inflated against the parent without attaching, so the row keeps its layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_list, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_popup_item);
        text.setText(items.get(position).getDes());
        return convertView;
    }
}
