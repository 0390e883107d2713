package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.DepartmentBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * The departments of the office phone book, one name per row.
 */
public class DepartmentAdapter extends BaseAdapter {
    private final Activity activity;
    private List<DepartmentBean> departments;

    public DepartmentAdapter(Activity activity, List<DepartmentBean> departments) {
        this.activity = activity;
        this.departments = departments;
    }

    public void setDepartmentList(List<DepartmentBean> departments) {
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments == null ? 0 : departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_phone_book_department, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_department_name)).setText(departments.get(position).getDD_NAME());
        return convertView;
    }
}
