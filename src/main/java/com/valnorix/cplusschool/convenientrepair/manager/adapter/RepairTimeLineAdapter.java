/*
 * Renders a repair's process records as a vertical timeline. Each row shows the record time, its
 * content and its handling time. The row at layout position 0 gets the first-style dot, the
 * optional total time and, when it applies, a call link. totalTime is read during binding, but
 * setTotalTime does not refresh rows, so it should be set before the data binds or be followed by
 * a notify call.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairTimeLineBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 流程记录列表适配器
 */
public class RepairTimeLineAdapter extends BaseQuickAdapter<RepairTimeLineBean.ContentBean, BaseViewHolder> {

    // 总用时
    private String totalTime;

    public RepairTimeLineAdapter(@Nullable List<RepairTimeLineBean.ContentBean> data) {
        super(R.layout.mrepair_time_line_item, data);
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, RepairTimeLineBean.ContentBean item) {
        helper.setText(R.id.tvAcceptTime, item.getCreate_time());
        // A handling time of exactly "0秒" hides that line. Its text is still set below, so hiding
        // the line and filling it do not depend on each other.
        if ("0秒".equals(item.getHour())) {// 处理耗时0秒不显示
            helper.setGone(R.id.tvAcceptcTime, false);
        } else {
            helper.setGone(R.id.tvAcceptcTime, true);
        }
        helper.setText(R.id.tvAcceptcTime, "处理用时:" + item.getHour());
        helper.setText(R.id.tvAcceptStation, item.getContent());
        // The total only appears on the top row, and only once setTotalTime has given a non-empty
        // value.
        if (helper.getLayoutPosition() == 0 && !TextUtils.isEmpty(totalTime)) {// 最上面状态显示总用时
            helper.setGone(R.id.tvTotalTime, true);
            helper.setText(R.id.tvTotalTime, "总用时:   " + totalTime);
        } else {
            helper.setGone(R.id.tvTotalTime, false);
        }
        // 点
        if (helper.getLayoutPosition() == 0) {
            helper.setBackgroundRes(R.id.tvDot, R.mipmap.timelline_dot_first);
        } else {
            helper.setBackgroundRes(R.id.tvDot, R.drawable.timelline_dot_normal);
        }
        // 呼叫
        TextView textView = helper.getView(R.id.tvCallPhone);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        // The call link appears only on the top row, when the record's state is "1" and at least
        // one of the two user lists is non-empty. addOnClickListener routes taps to the adapter's
        // item-child click listener.
        if ((item.getXn_users().size() > 0 || item.getXw_users().size() > 0) && "1".equals(item.getState())
                && helper.getLayoutPosition() == 0) {
            helper.setGone(R.id.tvCallPhone, true);
            helper.addOnClickListener(R.id.tvCallPhone);
        } else {
            helper.setGone(R.id.tvCallPhone, false);
        }
    }
}
