/*
 * Binds the flattened catalogue in the edit screen's lower grid, with view type 0 for app cells
 * and 1 for group heading cells. App cells show an add button whose selected state is the inverse
 * of the bean's selected flag, an unread badge capped at "99+" outside edit mode, and an icon
 * chosen by ai_id. The very last item can be stretched to a height the activity supplies, so that
 * scrolling can still bring the last group's heading to the top.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.NewFunctionIconMap;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class PlayGroudFunctionAllAdapter extends BaseMultiItemQuickAdapter<FunctionBean,BaseViewHolder> {
    /**
     * Height in pixels for the final item; 0 means wrap content.
     */
    private int lastItemHeight;
    private boolean editMode;
    /**
     * A single LayoutParams instance is shared by every bound cell, so its height is reassigned on
     * each bind before it is applied.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    public PlayGroudFunctionAllAdapter(@Nullable List<FunctionBean> data) {
        super(data);
        addItemType(0, R.layout.playground_function_edit_list_item);
        addItemType(1,R.layout.playground_function_edit_list_title_item);
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    public void setLastItemHeight(int lastItemHeight){
        this.lastItemHeight = lastItemHeight;
    }
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }
    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {
        int viewTpye = helper.getItemViewType();
        switch (viewTpye) {
            case 0://其他应用
                // Position data.size()-1 is the final item. All other cells are reset to wrap
                // content because a recycled view may have been the stretched one.
                if(helper.getLayoutPosition() == getData().size() - 1){
                    itemLayoutParams.height = lastItemHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : lastItemHeight;
                    helper.itemView.setLayoutParams(itemLayoutParams);
                }else{
                    itemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    helper.itemView.setLayoutParams(itemLayoutParams);
                }
                // The background drawable is looked up by its name through
                // BitmapUtils.getFieldValue.
                helper.setBackgroundRes(R.id.tv_add, BitmapUtils.getFieldValue("selector_fun_yingyong_selected"));
                if(editMode){
                    helper.setGone(R.id.tv_add,true);
                    helper.setGone(R.id.tv_unread_num,false);
                }else{
                    helper.setGone(R.id.tv_add,false);
                    long unReadNum = item.getUnReadNum();
                    // Badge rule: a count above 99 shows "99+", a count from 1 to 99 shows the
                    // number, and 0 or less hides the badge.
                    if(unReadNum > 0){
                        helper.setGone(R.id.tv_unread_num,true);
                        if (unReadNum > 99){
                            helper.setText(R.id.tv_unread_num,"99+");
                        } else {
                            helper.setText(R.id.tv_unread_num, ""+unReadNum);
                        }
                    }else{
                        helper.setText(R.id.tv_unread_num, "0");
                        helper.setGone(R.id.tv_unread_num,false);
                    }
                }
                TextView addBtn = helper.getView(R.id.tv_add);
                // Inverted on purpose: an app that is already chosen gets an unselected add
                // button.
                addBtn.setSelected(!item.isSelected());
                helper.addOnClickListener(R.id.rl_center);
                helper.setText(R.id.tv_pf_des,item.getAi_name());
                ImageView imageView = (ImageView) helper.getView(R.id.iv_pf_icon);
                // Ids above 999 load a remote icon from getNewicon, using the placeholder for both
                // loading and error. Lower ids map to a bundled resource through
                // NewFunctionIconMap and are drawn circular.
                if(item.getAi_id()>999){
                    GlideManager.getInstance().loadImage(mContext,item.getNewicon(),R.mipmap.fun_zhanwei,R.mipmap.fun_zhanwei,imageView);
                }else{
                    GlideManager.getInstance().loadCircleImage(mContext, NewFunctionIconMap.getNewIconResource(item.getAi_id()+""), imageView);
                }
                break;
            case 1://title
                helper.setText(R.id.tv_pf_type_name,item.getAi_name());
                break;
        }
    }
}
