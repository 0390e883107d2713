/*
 * Binds self-help print records to rows of one layout, showing title, content, remaining printable
 * pages and creation time, with each row's checked state taken from its record.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.SelfHelpPrintListBean;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util.ChoiceItemLayout;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class SelfHelpPrintAdapter extends BaseQuickAdapter<SelfHelpPrintListBean.DataBean, BaseViewHolder> {



    public SelfHelpPrintAdapter(List<SelfHelpPrintListBean.DataBean> data, Context context) {
        super(R.layout.self_help_print_list_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfHelpPrintListBean.DataBean item) {
        ChoiceItemLayout layout = helper.getView(R.id.itemid);
        // The checked state is read from the record on each bind, so a reused row shows the flag
        // of the record now bound to it.
        layout.setChecked(item.isChecked());
        helper.setText(R.id.print_title, item.getAp_title());
        helper.setText(R.id.print_content, item.getAp_content());
        // Remaining pages are xy_num minus dy_num; for example, 10 and 3 give "可打印页数：7".
        helper.setText(R.id.print_count, "可打印页数：" + (item.getXy_num() - item.getDy_num()));
        helper.setText(R.id.print_time, "" + item.getCreate_time());

    }

    @Override
    protected RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }
}
