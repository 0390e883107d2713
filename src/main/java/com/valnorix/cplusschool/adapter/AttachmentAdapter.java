/*
 * Binds FujianBean attachments into item_attachment rows through BaseListAdapter. The type fixed
 * at construction decides for every row whether the count line shows. setDownloadCount supplies
 * the fallback count that type 2 rows use.
 */
package com.valnorix.cplusschool.adapter;

import android.app.Activity;
import android.view.View;

import com.valnorix.cplusschool.bean.FujianBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

/**
 * The attachment rows under a document or a job notice: the file name, and in the document mode
 * (type 2) how often it was downloaded: the attachment's own count, or the document's count when
 * the attachment has none (-1).
 */
public class AttachmentAdapter extends BaseListAdapter<FujianBean> {
    public static final int TYPE_PLAIN = 1;
    public static final int TYPE_DOWNLOAD_COUNT = 2;

    private final int type;
    /**
     * Fallback for attachments whose own count is negative. It stays 0 until setDownloadCount is
     * called, and rows read it only when drawn, so set it before notifyDataSetChanged.
     */
    private int downloadCount;

    public AttachmentAdapter(Activity activity, ArrayList<FujianBean> list) {
        this(activity, list, TYPE_PLAIN);
    }

    public AttachmentAdapter(Activity activity, ArrayList<FujianBean> list, int type) {
        super(activity, list, R.layout.item_attachment);
        this.type = type;
    }

    public void setData(ArrayList<FujianBean> list) {
        // Replaces the held list; the rows change only after notifyDataSetChanged.
        setList(list);
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    @Override
    public void convert(CommonViewHolder holder, FujianBean item) {
        holder.setText(R.id.tv_attachment_name, item.getFujianname());
        View countView = holder.findView(R.id.tv_attachment_count);
        if (type == TYPE_DOWNLOAD_COUNT) {
            // Any own count of 0 or more wins, so 0 shows 0, while -1 takes downloadCount.
            int count = item.getDownCount() >= 0 ? item.getDownCount() : downloadCount;
            countView.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_attachment_count, context.getString(R.string.attachment_download_count, count));
        } else {
            countView.setVisibility(View.GONE);
        }
    }
}
