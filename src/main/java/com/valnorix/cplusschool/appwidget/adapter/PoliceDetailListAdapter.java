/*
 * Shows a list of police records, one police_detail_list_item row each. Each row has the name, the
 * creation time formatted as "yyyy-MM-dd HH:mm" through DateFormatter.formatTime, and a status
 * label. The status code string picks both the label text and its colour. Drag support comes from
 * BaseItemDraggableAdapter, and onAttachedToRecyclerView only forwards to it.
 */
package com.valnorix.cplusschool.appwidget.adapter;

import app.chat.DateFormatter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.appwidget.bean.PoliceDatailBeen;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class PoliceDetailListAdapter extends BaseItemDraggableAdapter<PoliceDatailBeen, BaseViewHolder> {
    public PoliceDetailListAdapter(@Nullable List<PoliceDatailBeen> data) {
        super(R.layout.police_detail_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PoliceDatailBeen policeDatailBeen) {
        baseViewHolder.setText(R.id.xm, policeDatailBeen.getXm());
        baseViewHolder.setText(R.id.ari_createtime, DateFormatter.formatTime(policeDatailBeen.getAri_createtime(), "yyyy-MM-dd HH:mm"));
        //0报警中 1报警人手动关闭 2紧急处理人手动关闭 3系统异常关闭 4管理员关闭
        String policeSate = policeDatailBeen.getAri_status().trim();
        TextView textView = baseViewHolder.getView(R.id.ari_status);
        // Codes are compared after trim, so " 1" matches "1"; a null ari_status fails at that trim
        // before reaching here.
        if ("0".equals(policeSate)) {
            textView.setText("报警中");
            textView.setTextColor(Color.RED);
        } else if ("1".equals(policeSate)) {
            textView.setText("报警人手动关闭");
            textView.setTextColor(Color.GREEN);
        } else if ("2".equals(policeSate)) {
            textView.setText("紧急处理人手动关闭");
            textView.setTextColor(Color.BLACK);
        } else if ("3".equals(policeSate)) {
            textView.setText("系统异常关闭");
            textView.setTextColor(Color.CYAN);
        } else if ("4".equals(policeSate)) {
            baseViewHolder.setText(R.id.ari_status, "管理员关闭");
            textView.setTextColor(Color.BLUE);
        } else {
            // Any other code, including an empty string, clears the label; the text colour keeps
            // whatever the view already had.
            baseViewHolder.setText(R.id.ari_status, "");
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
