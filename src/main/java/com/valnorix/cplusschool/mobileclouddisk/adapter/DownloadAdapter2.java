/*
 * Shows download tasks as static rows, each with a file icon, name, total size and a time string,
 * and with the circular progress bar hidden. getView builds every row from the task at its
 * position when the row is drawn, so rows show the list's contents as of that draw.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.widget.ButtonCircleProgressBar;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class DownloadAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * The list is read at draw time, so changes to it appear once the list view redraws.
     */
    private List<DownloadTask> items;

    public DownloadAdapter2(Context context, List<DownloadTask> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and layout are created on every call and convertView is not reused; the
        // holder is still stored as the view's tag.
        ViewHolder viewHolder = new ViewHolder();
        View view = View.inflate(context, R.layout.webdav_download_list_item, null);

        viewHolder.icon = (ImageView) view.findViewById(R.id.iv_file_transfer_icon);
        viewHolder.name = (TextView) view.findViewById(R.id.tv_file_name);
        viewHolder.size = (TextView) view.findViewById(R.id.tv_file_size);
        viewHolder.progressBar = (ButtonCircleProgressBar) view.findViewById(R.id.progress_bar);
        viewHolder.progressBar.setVisibility(View.GONE);
        view.setTag(viewHolder);
        // Image files get a thumbnail loaded from the task's file URL; every other file type gets
        // the fixed document icon.
        if (FileUtils.isImageFile(items.get(position).getFileName())) {
            String imageUrl = items.get(position).getFileUrl();
            GlideManager.getInstance().loadImageWithDefaults(context, imageUrl, viewHolder.icon);
        } else {
            GlideManager.getInstance().loadResourceImage(context, R.mipmap.webdav_wendang, viewHolder.icon);
        }
        viewHolder.name.setText(items.get(position).getFileName());
        // Size and time share one line, joined by a comma: the total byte count formatted by the
        // platform for the current locale, then getTime as given.
        viewHolder.size.setText(Formatter.formatFileSize(context, items.get(position).getTotalSize()) + "," + items.get(position).getTime());
        return view;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView size;
        private ButtonCircleProgressBar progressBar;
    }
}
