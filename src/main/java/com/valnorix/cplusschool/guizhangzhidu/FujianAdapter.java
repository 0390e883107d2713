/*
 * Binds FujianBean attachments into fujian_item rows through BaseListAdapter's convert hook;
 * setFujians replaces the data through setList.
 */
package com.valnorix.cplusschool.guizhangzhidu;

import android.app.Activity;
import android.view.View;

import com.valnorix.cplusschool.adapter.BaseListAdapter;
import com.valnorix.cplusschool.adapter.CommonViewHolder;
import com.valnorix.cplusschool.bean.FujianBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

/**
 * A regulation's attachments: file name and, when known (not -1), how often it was opened.
 */
public class FujianAdapter extends BaseListAdapter<FujianBean> {
    public FujianAdapter(Activity activity, ArrayList<FujianBean> fujians) {
        super(activity, fujians, R.layout.fujian_item);
    }

    public void setFujians(ArrayList<FujianBean> fujians) {
        setList(fujians);
    }

    @Override
    public void convert(CommonViewHolder holder, FujianBean bean) {
        holder.setText(R.id.tv_fujian_name, bean.getFujianname());
        View countText = holder.findView(R.id.tv_fujian_count);
        // A count of 0 still shows as 查看0次, and only negative values such as -1 hide it.
        // Visibility is set in both branches, so a holder bound earlier never keeps the other
        // state.
        if (bean.getDownCount() >= 0) {
            countText.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_fujian_count, "查看" + bean.getDownCount() + "次");
        } else {
            countText.setVisibility(View.GONE);
        }
    }
}
