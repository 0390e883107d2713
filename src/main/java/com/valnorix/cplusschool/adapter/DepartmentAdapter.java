/*
 * Fills each phone-book department row with the DepartmentBean's DD_NAME through BaseListAdapter.
 */
package com.valnorix.cplusschool.adapter;

import android.app.Activity;

import com.valnorix.cplusschool.bean.DepartmentBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The departments of the office phone book, one name per row.
 */
public class DepartmentAdapter extends BaseListAdapter<DepartmentBean> {
    public DepartmentAdapter(Activity activity, List<DepartmentBean> departments) {
        super(activity, departments, R.layout.item_phone_book_department);
    }

    /**
     * Swaps the shown list; the rows change only after notifyDataSetChanged.
     */
    public void setDepartmentList(List<DepartmentBean> departments) {
        setList(departments);
    }

    @Override
    public void convert(CommonViewHolder holder, DepartmentBean item) {
        // Only the name view is bound; no other bean field reaches the row.
        holder.setText(R.id.tv_department_name, item.getDD_NAME());
    }
}
