/*
 * Renders one level of a selection tree. A node with children shows an arrow and a count of its
 * chosen children, while a leaf shows a checkbox bound to its isSelected flag. One row, chosen
 * through setSelectedPosition, gets its name drawn in the highlight colour and every other row in
 * gray.
 */
package com.valnorix.cplusschool.SendMessage.manager.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessageRangeBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MessageSelectRangeListAdapter extends BaseQuickAdapter<MessageRangeBean, BaseViewHolder> {
    /**
     * The value -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     * The caller must refresh the rows for a new value to show.
     */
    private int selectedPosition = -1;

    public MessageSelectRangeListAdapter(@Nullable List<MessageRangeBean> data) {
        super(R.layout.message_select_range_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageRangeBean item) {
        helper.setText(R.id.tv_range_name, item.getText());
        // A non-empty nodes list makes this a branch row: the arrow shows and the checkbox is
        // hidden. A null or empty list makes it a leaf row with a checkbox and no arrow or count.
        if (item.getNodes() != null && item.getNodes().size() > 0) {
            helper.setGone(R.id.iv_range_next,true);
            // getSelectedList never returns null, so a branch with nothing chosen hides the count
            // instead of failing. Three chosen children show the text "3".
            if (item.getSelectedList().size()>0){
                helper.setGone(R.id.tv_select_num,true);
                helper.setText(R.id.tv_select_num,(item.getSelectedList().size()+""));
            }else{
                helper.setGone(R.id.tv_select_num,false);
            }
            helper.setGone(R.id.cb_selected,false);
        }else{
            helper.setGone(R.id.iv_range_next,false);
            helper.setGone(R.id.tv_select_num,false);
            helper.setGone(R.id.cb_selected,true);
        }
        if (item.isSelected()) {
            helper.setChecked(R.id.cb_selected, true);
        } else {
            helper.setChecked(R.id.cb_selected, false);
        }
        // The comparison is against the row's layout position, so the highlight follows the
        // position and not the item if the list is reordered.
        if (selectedPosition == helper.getLayoutPosition()){
            helper.setTextColor(R.id.tv_range_name,mContext.getResources().getColor(R.color.logo_color));
        }else{
            helper.setTextColor(R.id.tv_range_name,mContext.getResources().getColor(R.color.gray333));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
