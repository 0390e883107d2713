/*
 * Dialog holding a grid of upload type choices; the caller supplies both the adapter that fills
 * the grid and the item click handler, which receives the tapped position.
 */
package com.valnorix.cplusschool.mobileclouddisk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import edu.cn.sdcetCSchool.R;

/**
 * 上传类型选择框(图片, 文档, 音乐, 视频, 全部)
 */
public class UploadDialog extends Dialog {
    private final GridView typeGrid;

    public UploadDialog(Context context) {
        super(context);
        setContentView(R.layout.webdav_dialog_upload);
        typeGrid = (GridView) findViewById(R.id.gv_webdav_upload_type);
    }

    public void setAdapter(ListAdapter adapter) {
        typeGrid.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        typeGrid.setOnItemClickListener(listener);
    }
}
