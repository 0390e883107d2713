/*
 * Binds clock-in records as a vertical timeline. Each row shows the state text, an optional status
 * label, the punch time as hours and minutes, and the address. The first row hides its upper
 * connector line. A change button in each row is registered for the child-click callback.
 */
package com.valnorix.cplusschool.signclock.adapter;

import app.common.util.DateUtil;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.signclock.bean.ClockSignBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ClockSignListAdapter extends BaseQuickAdapter<ClockSignBean, BaseViewHolder> {

    public ClockSignListAdapter(@Nullable List<ClockSignBean> data) {
        super(R.layout.clock_sign_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ClockSignBean item) {
        //第一项不显示顶部连线
        if (viewHolder.getLayoutPosition() == 0) {
            viewHolder.setVisible(R.id.tvTopLine, false);
        } else {
            viewHolder.setVisible(R.id.tvTopLine, true);
        }
        viewHolder.setText(R.id.tvClockSignStation, item.getQd_state_text());
        // setGone with true makes the view visible and with false sets it GONE, so the status
        // label only takes space when its text is non-empty.
        if (!TextUtils.isEmpty(item.getQdqk_text())) {
            viewHolder.setGone(R.id.tvClockSignState, true);
        } else {
            viewHolder.setGone(R.id.tvClockSignState, false);
        }
        viewHolder.setText(R.id.tvClockSignState, item.getQdqk_text());
        // Only hour and minute are kept, prefixed with a "clock time" label, so the date part of
        // the timestamp is not shown.
        viewHolder.setText(R.id.tvClockSignTime, "打卡时间" + DateUtil.formatDate(item.getTime(), "HH:mm"));
        viewHolder.setText(R.id.tvClockSignAddress, item.getAddress());
        //设置点击事件
        viewHolder.addOnClickListener(R.id.tvClockSignChange);
    }
}
