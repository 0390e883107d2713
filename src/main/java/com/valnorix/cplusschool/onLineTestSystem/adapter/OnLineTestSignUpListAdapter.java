/*
 * Renders each exam in the sign-up list with the same title, description, time and remarks fields
 * as the exam list. It adds an application-status icon and a sign-up button. Clicks on the button
 * go through the adapter's child-click listener, and the button is shown only when no application
 * exists.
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

public class OnLineTestSignUpListAdapter extends BaseQuickAdapter<TestOnLineBean,BaseViewHolder> {

    public OnLineTestSignUpListAdapter(@Nullable List<TestOnLineBean> data) {
        super(R.layout.online_test_sign_up_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestOnLineBean item) {
        helper.setText(R.id.tv_test_title, item.getEi_title());
        if (!TextUtils.isEmpty(item.getEi_describe())) {
            helper.setText(R.id.tv_test_content, Html.fromHtml(item.getEi_describe()).toString().trim());
            helper.setGone(R.id.tv_test_content, true);
        } else {
            helper.setGone(R.id.tv_test_content, false);
            helper.setText(R.id.tv_test_content, "");
        }
        helper.setText(R.id.tv_start_time, DateUtils.formatTimestamp(item.getEi_starttime(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_end_time, DateUtils.formatTimestamp(item.getEi_endtime(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_test_remark, item.getEi_remarks());

        // Registering the child view sends its clicks to the adapter's OnItemChildClickListener,
        // where the hosting screen handles sign-up.
        helper.addOnClickListener(R.id.tv_test_sign_up);
        // The sh_state codes are 0 for pending review, 1 for approved, 2 for rejected and 100 for
        // no application. Any other value matches no branch, so a recycled row keeps its previous
        // icon and button visibility.
        if (item.getSh_state() == 0) {
            //申请审核中
            helper.setImageResource(R.id.iv_test_apply_state, R.mipmap.online_test_apply_shenhehzhong);
            helper.setGone(R.id.tv_test_sign_up, false);
        } else if (item.getSh_state() == 1) {
            //审核通过
            helper.setImageResource(R.id.iv_test_apply_state, R.mipmap.online_test_apply_tong);
            helper.setGone(R.id.tv_test_sign_up, false);
        } else if (item.getSh_state() == 2) {
            //审核驳回
            helper.setImageResource(R.id.iv_test_apply_state, R.mipmap.online_test_apply_bohui);
            helper.setGone(R.id.tv_test_sign_up, false);
        } else if (item.getSh_state() == 100) {
            //未提交
            helper.setImageResource(R.id.iv_test_apply_state, R.mipmap.online_test_apply_weibao);
            // Only the no-application state shows the sign-up button.
            helper.setGone(R.id.tv_test_sign_up, true);
        }
    }
}
