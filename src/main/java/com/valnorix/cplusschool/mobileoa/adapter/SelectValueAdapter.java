/*
 * Lists the ValueBean options of a choice field, each with its key as text and a CheckBox that
 * reflects the bean's selected flag. The CheckBox is shown only when the adapter was built for the
 * "checkbox" input type, and getView reuses row views through a SelectHolder tag.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ValueBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 选择框类型的adapter
 */

public class SelectValueAdapter extends BaseAdapter{
    private List<ValueBean> values;
    private Context context;
    /**
     * inputType is fixed when the adapter is constructed, which is why checkbox visibility is set
     * once when a row is inflated and not again on reuse.
     */
    private String inputType;

    public SelectValueAdapter(Context context, List<ValueBean> values, String inputType) {
        this.values = values;
        this.context = context;
        this.inputType = inputType;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SelectHolder holder=null;
        if (view==null){
            holder=new SelectHolder();
            view=View.inflate(context, R.layout.mobil_office_select_item,null);
            holder.titleView= (TextView) view.findViewById(R.id.tv_title);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
            if ("checkbox".equals(inputType)){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else {
                holder.checkBox.setVisibility(View.GONE);
            }
            view.setTag(holder);
        }else {
            holder= (SelectHolder) view.getTag();
        }
        holder.titleView.setText(values.get(i).getKey());
        // The checked state is reset from the bean on every bind, so a reused row does not carry
        // another option's tick; the box is set even while it is hidden.
        holder.checkBox.setChecked(values.get(i).isSelected());
        return view;
    }

    class SelectHolder {
        TextView titleView;
        CheckBox checkBox;



    }
}
