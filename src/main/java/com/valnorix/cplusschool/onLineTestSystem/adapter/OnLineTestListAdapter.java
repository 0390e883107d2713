/*
 * Renders each exam as a card with its title, plain-text description, start and end times, remarks
 * and a status icon. The icon depends on acb_state first. When the exam is not completed, it
 * depends on where in_time falls within the exam's time window.
 */
package com.valnorix.cplusschool.onLineTestSystem.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class OnLineTestListAdapter extends BaseQuickAdapter<TestOnLineBean, BaseViewHolder> {

    public OnLineTestListAdapter(@Nullable List<TestOnLineBean> data) {
        super(R.layout.online_test_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestOnLineBean item) {
        helper.setText(R.id.tv_test_title, item.getEi_title());
        // getEi_describe never returns null, so only an empty description reaches the else branch.
        // The description holds HTML, and Html.fromHtml plus trim reduce it to plain text.
        if (!TextUtils.isEmpty(item.getEi_describe())) {
            helper.setText(R.id.tv_test_content, Html.fromHtml(item.getEi_describe()).toString().trim());
            // In this library the boolean argument of setGone means visible: true shows the view
            // and false hides it. Clearing the text in the else branch stops a recycled row from
            // keeping an old description.
            helper.setGone(R.id.tv_test_content, true);
        } else {
            helper.setGone(R.id.tv_test_content, false);
            helper.setText(R.id.tv_test_content, "");
        }
        // Both times go through the same DateUtils pattern, which is precise to the minute.
        helper.setText(R.id.tv_start_time, DateUtils.formatTimestamp(item.getEi_starttime(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_end_time, DateUtils.formatTimestamp(item.getEi_endtime(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_test_remark, item.getEi_remarks());
        // An acb_state of 2 shows the completed icon regardless of time. Otherwise, with start
        // 1000 and end 2000, an in_time of 999 shows not started, 2001 shows the completed icon,
        // and 1000 through 2000 shows in progress, since both bounds are inclusive.
        if (item.getAcb_state() == 2) {
            //考试已经完成的logo
            helper.setImageResource(R.id.iv_test_state, R.mipmap.online_test_yikao);
        } else {
            //考试还未完成的logo
            if (item.getIn_time() < item.getEi_starttime()) {
                //未开始的状态
                helper.setImageResource(R.id.iv_test_state, R.mipmap.online_test_weikaishi);
            } else if (item.getIn_time() > item.getEi_endtime()) {
                //结束的状态
                helper.setImageResource(R.id.iv_test_state, R.mipmap.online_test_yikao);
            } else {
                //正在考试
                helper.setImageResource(R.id.iv_test_state, R.mipmap.online_test_kaoshizhong);
            }
        }
    }
}
