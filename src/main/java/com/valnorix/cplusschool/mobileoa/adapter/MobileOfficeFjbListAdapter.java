/*
 * Renders a flow's dispatch form as a list that mixes separator rows (type 0) and field rows (type
 * 1). Field rows show the field description as a key and show its value in one of three ways: a
 * link prompt, an inline value, or a long value folded under the key. Fields flagged sfkj 0 are
 * collapsed to an invisible 1-pixel row rather than removed, so list positions still match the
 * data.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * <ul>
 * <li>Description:流程-发件表</li>
 * </ul>
 */
public class MobileOfficeFjbListAdapter extends BaseMultiItemQuickAdapter<FlowDetailBean, BaseViewHolder> {
    public MobileOfficeFjbListAdapter(@Nullable List<FlowDetailBean> data) {
        super(data);
        addItemType(0, R.layout.mobile_office_fragment_detail_jiange_item);
        addItemType(1, R.layout.mobile_office_fragment_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, FlowDetailBean item) {
        // Type 0 rows use the separator layout and need no binding.
        int type = helper.getItemViewType();
        switch (type) {
            case 0:
                break;
            case 1:
                //sfkj：0隐藏，1显示
                if (item.getSfkj() == 0) {
                    helper.itemView.setVisibility(View.GONE);
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
                    helper.itemView.setLayoutParams(param);
                } else {
                    helper.itemView.setVisibility(View.VISIBLE);
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    helper.itemView.setLayoutParams(param);
                }
                helper.setText(R.id.tv_key, item.getColume_description() + ":");//表单项名称
                String oValue = item.getO_value();//值
                if (!TextUtils.isEmpty(oValue)) {
                    // @@ becomes - and @_@ becomes a newline before the HTML is parsed. The length
                    // checks below use the parsed text.
                    Spanned spanned = Html.fromHtml(oValue.replace("@@", "-").replace("@_@", "\n"));
                    // A value containing http is not shown. Instead, tv_value reads 点击查看内容 in
                    // blue.
                    if (oValue.contains("http") || oValue.contains("https")) {
                        helper.setText(R.id.tv_key, item.getColume_description() + ":");//表单项名称
                        helper.setText(R.id.tv_value, "点击查看内容");//值
                        helper.setGone(R.id.tv_value, true);
                        helper.setTextColor(R.id.tv_value, mContext.getResources().getColor(R.color.blue));
                    } else {
                        helper.setTextColor(R.id.tv_value, mContext.getResources().getColor(R.color.gray333));
                        // Above 45 characters of parsed text, the value is appended to the key
                        // after a line break and tv_value is hidden. For example, a 60-character
                        // remark appears as 备注:\n followed by the text, while a 20-character one
                        // sits in tv_value.
                        if (spanned.length() > 45) {
                            helper.setText(R.id.tv_key, item.getColume_description() + ":\n" + spanned);//值
                            helper.setGone(R.id.tv_value, false);
                        } else {
                            helper.setText(R.id.tv_key, item.getColume_description() + ":");
                            helper.setGone(R.id.tv_value, true);
                            helper.setText(R.id.tv_value, spanned);//值
                        }
                    }
                } else {
                    helper.setText(R.id.tv_key, item.getColume_description() + ":");//表单项名称
                    helper.setText(R.id.tv_value, "无");//值
                    helper.setGone(R.id.tv_value, true);
                }
                // Registered on every field row, whichever branch above ran.
                helper.addOnClickListener(R.id.tv_value);//值可点击
                break;
        }
    }
}
