/*
 * List adapter over a caller-owned list of NewBean regulations that inflates rules_list_item rows.
 * It holds the list by reference, so a caller that changes that list in place only needs to call
 * notifyDataSetChanged. setDocuments swaps the reference without notifying.
 */
package com.valnorix.cplusschool.guizhangzhidu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.NewBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * Regulation rows: title, issuing department, year, and an unread mark for state "0".
 */
public class DocumentAdapter extends BaseAdapter {
    private Activity activity;
    private List<NewBean> documents;

    public DocumentAdapter(Activity activity, List<NewBean> documents) {
        this.activity = activity;
        this.documents = documents;
    }

    public void setDocuments(List<NewBean> documents) {
        this.documents = documents;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view then asks for no items or rows.
        return documents == null ? 0 : documents.size();
    }

    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.rules_list_item, parent, false);
        }
        NewBean bean = documents.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rules_title)).setText(bean.getNews_title());
        ((TextView) convertView.findViewById(R.id.tv_rules_depart)).setText(bean.getNews_Info());
        ((TextView) convertView.findViewById(R.id.tv_rules_time)).setText(bean.getTime());
        // Set in both directions because a recycled row may still carry the previous row's
        // visibility. Only a state of exactly "0" shows the mark; null or any other value hides
        // it.
        convertView.findViewById(R.id.tv_rules_unread).setVisibility("0".equals(bean.getState()) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
