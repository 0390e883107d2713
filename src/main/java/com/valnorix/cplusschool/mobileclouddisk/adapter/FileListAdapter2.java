/*
 * Lists folder entries, each row showing a directory icon, the entry name and its modified time.
 * Rows are recycled through a ViewHolder kept as the view's tag. A single Calendar instance is
 * reused to turn each entry's timestamp into a date for formatting.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;

import app.chat.DateFormatter;
import edu.cn.sdcetCSchool.R;

import java.util.Calendar;
import java.util.List;

public class FileListAdapter2 extends BaseAdapter {

    private Context context;
    private List<FileInfoBean> fileList;
    /**
     * Shared by every getView call; it is reset from the row's timestamp before each use, so no
     * value carries over between rows.
     */
    private Calendar calendar = Calendar.getInstance();

    public FileListAdapter2(List<FileInfoBean> fileList, Context context) {
        this.fileList = fileList;
        this.context = context;
    }

    /**
     * Only swaps the reference; the list view shows the new entries after notifyDataSetChanged is
     * called on this adapter.
     */
    public void setFileList(List<FileInfoBean> fileList) {
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its views looked up only when there is no recycled view. The arrow
        // is hidden once here and stays hidden, because recycled rows were all created in this
        // branch.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.webdav_list_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.webdav_list_item_package_imhead);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_filename);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.webdav_list_item_main_arrow);
            viewHolder.arrow.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //文件夹
        Glide.with(context).load(R.mipmap.webdav_directory).into(viewHolder.icon);
        viewHolder.name.setText(fileList.get(position).getFilename());
        // The modified timestamp is read as milliseconds since the epoch and shown as
        // year-month-day hours:minutes:seconds.
        calendar.setTimeInMillis(fileList.get(position).getModifiedTimestamp());
        viewHolder.time.setText(DateFormatter.format(calendar.getTime(),"yyyy-MM-dd HH:mm:ss"));
        return convertView;

    }


    class ViewHolder
    {
        private ImageView icon;
        private TextView name;         //文件夹名称
        private TextView time;
        private ImageView arrow;      //位于右部的箭头

    }


}
