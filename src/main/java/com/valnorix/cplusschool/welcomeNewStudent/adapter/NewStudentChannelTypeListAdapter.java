/*
 * Shows channel categories as colored labels, with each item giving its name, background drawable
 * and text color. The owner can also insert a category at the top or remove one by position, and
 * each change is animated.
 */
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
        // Changes the adapter's own data list directly, so the list and the notify call stay in
        // step.
        getData().add(0, bean);
        // Signals the insert at the top; the later rows move down by one.
        notifyItemInserted(0);
    }

    public void removeItem(int position) {
        // The position must lie between 0 and size minus 1, otherwise List.remove throws
        // IndexOutOfBoundsException.
        getData().remove(position);
        // Signals the removal; the later rows move up by one.
        notifyItemRemoved(position);
    }
}
