/*
 * Binds each ClassTypeBean to safe_campus_type_list_item, showing the class name and four counts
 * suffixed with 人. It registers the four count cells as child-click targets, which
 * SafeCampusTypeListActivity handles.
 */
package com.valnorix.cplusschool.safecampus.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.safecampus.bean.ClassTypeBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 宿舍管理班级类型adapter
 */
public class SafeCampusTypeListAdapter extends BaseQuickAdapter<ClassTypeBean, BaseViewHolder> {

    public SafeCampusTypeListAdapter(@Nullable List<ClassTypeBean> data) {
        super(R.layout.safe_campus_type_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassTypeBean item) {
        helper.setText(R.id.tv_class_name, item.getBjm());
        helper.setText(R.id.tv_zq_num, item.getZqrs() + "人");
        helper.setText(R.id.tv_wg_num, item.getWhrs() + "人");
        helper.setText(R.id.tv_wangui_num, item.getWgrs() + "人");
        helper.setText(R.id.tv_wsj_num, item.getWsjrs() + "人");
        // getBjdm turns null into "", so rows with a null or empty class code, including the
        // activity's totals row, take the second branch for ll_zq visibility.
        if (!TextUtils.isEmpty(item.getBjdm())){
            helper.setGone(R.id.ll_zq, true);
        } else {
            helper.setGone(R.id.ll_zq, false);
        }
        // Only these four ids reach the activity's onItemChildClick switch.
        helper.addOnClickListener(R.id.ll_zq)
                .addOnClickListener(R.id.ll_wg)
                .addOnClickListener(R.id.ll_wangui)
                .addOnClickListener(R.id.ll_wsj);
    }
}
