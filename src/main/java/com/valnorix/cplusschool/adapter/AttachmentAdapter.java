package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.FujianBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

/**
 * The attachment rows under a document or a job notice: the file name, and in the document mode
 * (type 2) how often it was downloaded: the attachment's own count, or the document's count when
 * the attachment has none (-1).
 */
public class AttachmentAdapter extends BaseAdapter {
    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_DOWNLOAD_COUNT = 2;

    private final Activity activity;
    private ArrayList<FujianBean> list;
    private final int type;
    private int downloadCount;

    public AttachmentAdapter(Activity activity, ArrayList<FujianBean> list) {
        this(activity, list, TYPE_PLAIN);
    }

    public AttachmentAdapter(Activity activity, ArrayList<FujianBean> list, int type) {
        this.activity = activity;
        this.list = list;
        this.type = type;
    }

    public void setList(ArrayList<FujianBean> list) {
        this.list = list;
    }

    public void setData(ArrayList<FujianBean> list) {
        setList(list);
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_attachment, parent, false);
        }
        FujianBean item = list.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_attachment_name);
        TextView countView = (TextView) convertView.findViewById(R.id.tv_attachment_count);
        nameView.setText(item.getFujianname());
        if (type == TYPE_DOWNLOAD_COUNT) {
            int count = item.getDownCount() >= 0 ? item.getDownCount() : downloadCount;
            countView.setVisibility(View.VISIBLE);
            countView.setText(activity.getString(R.string.attachment_download_count, count));
        } else {
            countView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
