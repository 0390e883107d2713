/*
 * Adapts a list of PayBean to rows of the small_pay_item layout, filling the name, the amount and
 * a state label for each position. The adapter keeps the list it was given, so changes to it
 * appear only after the owner notifies the adapter.
 */
package com.valnorix.cplusschool.smallPay.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.smallPay.bean.PayBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * Payment project rows: name, amount and the state's text.
 */
public class PayListAdapter extends BaseAdapter {
    private Activity activity;
    private List<PayBean> payList;

    public PayListAdapter(Activity activity, List<PayBean> payList) {
        this.activity = activity;
        this.payList = payList;
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int position) {
        return payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    /**
     * Maps the known codes to labels and sends every other value to the paused label: 2 gives 已缴费,
     * while 5, 1 or -1 all give 暂停缴费.
     */
    static String stateText(int state) {
        switch (state) {
            case 0:
                return "待缴费";
            case 2:
                return "已缴费";
            case 4:
                return "已逾期";
            default:
                return "暂停缴费";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates only when none is, without
        // attaching the new row to parent.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.small_pay_item, parent, false);
        }
        PayBean bean = payList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_small_pay_item_name)).setText(bean.getPi_name());
        ((TextView) convertView.findViewById(R.id.tv_small_pay_item_money)).setText(bean.getPi_totaltoll() + "元");
        ((TextView) convertView.findViewById(R.id.tv_small_pay_item_state)).setText(stateText(bean.getPoi_state()));
        return convertView;
    }
}
