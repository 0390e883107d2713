/*
 * Shows BanWidthBean packages in a ListView with a plain BaseAdapter. Each row reuses the recycled
 * view when there is one, writes bandwidth and price, and toggles the discount tag.
 */
package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.BanWidthBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 套餐带宽列表: 带宽、价格, 优惠套餐带"优惠"标记
 */
public class BanWidthAdapter extends BaseAdapter {
    private Activity activity;
    private List<BanWidthBean> list;

    public BanWidthAdapter(Activity activity, List<BanWidthBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field, the tag's visibility included, is set on each call
        // and not only at inflation.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.ban_width_item, parent, false);
        }
        // No holder is cached, so findViewById runs on every bind. The price gets the yuan suffix,
        // so 30 shows as 30元. A null isDiscount fails the "1".equals test and hides the tag.
        BanWidthBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_ban_width)).setText(bean.getBanWidth());
        ((TextView) convertView.findViewById(R.id.tv_ban_price)).setText(bean.getPrice() + "元");
        // isDiscount "1": 优惠套餐
        convertView.findViewById(R.id.tv_ban_discount).setVisibility("1".equals(bean.getIsDiscount()) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
