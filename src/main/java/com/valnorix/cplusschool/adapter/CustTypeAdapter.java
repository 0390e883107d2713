/*
 * Adapts a list of CustType beans into rows that show each type name. The row at selectedPosition
 * is drawn in a highlight colour and every other row in black. setSelectedPosition only stores the
 * index and triggers no redraw, so the new colour appears once rows are bound again.
 */
package com.valnorix.cplusschool.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.CustType;

import edu.cn.sdcetCSchool.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class CustTypeAdapter extends BaseAdapter {
    private Context context;
    private List<CustType> items = null;
    /**
     * -1 matches no row, so every name stays black until a position is set.
     */
    private int selectedPosition = -1;

    public CustTypeAdapter(Context context, List<CustType> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index rather than anything from the bean, so ids shift when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustType bean = items.get(position);
        final ViewHolder holder;
        // Recycled rows carry their ViewHolder in the tag, so the TextView lookup runs only once
        // per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.type_list_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(bean.getTypename());

        // Both branches set a colour because a recycled row may still hold the highlight from its
        // previous position.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(Color.rgb(0, 195, 197));
        } else {
            holder.nameView.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    static final class ViewHolder {
        TextView nameView;
    }

}
