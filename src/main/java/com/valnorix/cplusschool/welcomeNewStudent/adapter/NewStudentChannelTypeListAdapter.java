package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.welcomeNewStudent.bean.ChannleTypeBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

//频道分类列表
public class NewStudentChannelTypeListAdapter extends BaseQuickAdapter<ChannleTypeBean, BaseViewHolder> {
    public NewStudentChannelTypeListAdapter(@Nullable List<ChannleTypeBean> data) {
        super(R.layout.new_student_channel_type_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannleTypeBean item) {
        helper.setText(R.id.flow_text, item.getTd_name());
        TextView textView = helper.getView(R.id.flow_text);
        textView.setBackground(item.getColor());
        helper.setTextColor(R.id.flow_text, item.getTextColor());
    }

    public void addItemAtTop(ChannleTypeBean bean) {
        getData().add(0, bean);
        // Refreshes every row, since the insert moves all later positions down by one.
        notifyItemRangeChanged(0, getData().size());
    }

    public void removeItem(int position) {
        getData().remove(position);
        // Refreshes the remaining rows; when the list is empty it still passes a count of 1
        // instead of 0.
        notifyItemRangeChanged(0, getData().size() == 0 ? 1 : getData().size());
    }
}
