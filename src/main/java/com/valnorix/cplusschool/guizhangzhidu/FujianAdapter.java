package com.valnorix.cplusschool.guizhangzhidu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.FujianBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

/**
 * A regulation's attachments: file name and, when known (not -1), how often it was opened.
 */
public class FujianAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<FujianBean> fujians;

    public FujianAdapter(Activity activity, ArrayList<FujianBean> fujians) {
        this.activity = activity;
        this.fujians = fujians;
    }

    public void setFujians(ArrayList<FujianBean> fujians) {
        this.fujians = fujians;
    }

    @Override
    public int getCount() {
        return fujians == null ? 0 : fujians.size();
    }

    @Override
    public Object getItem(int position) {
        return fujians.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.fujian_item, parent, false);
        }
        FujianBean bean = fujians.get(position);
        ((TextView) convertView.findViewById(R.id.tv_fujian_name)).setText(bean.getFujianname());
        TextView countText = (TextView) convertView.findViewById(R.id.tv_fujian_count);
        if (bean.getDownCount() >= 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText("查看" + bean.getDownCount() + "次");
        } else {
            countText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
