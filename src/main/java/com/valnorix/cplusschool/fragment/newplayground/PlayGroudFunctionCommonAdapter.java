/*
 * Binds the user's chosen apps in a draggable grid. In edit mode each cell shows the iv_jian
 * remove icon and hides the unread badge; otherwise the icon is hidden and the badge shows the
 * count, capped at "99+". Clicks on iv_jian are forwarded to the activity's child-click listener,
 * which removes the item.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.NewFunctionIconMap;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class PlayGroudFunctionCommonAdapter extends BaseItemDraggableAdapter<FunctionBean,BaseViewHolder> {
    /**
     * Toggled by the activity, which then calls notifyDataSetChanged so every cell is rebound in
     * the new mode.
     */
    private boolean editMode;
    public PlayGroudFunctionCommonAdapter(@Nullable List<FunctionBean> data) {
        super(R.layout.play_ground_common_list_item, data);
    }
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }
    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {
        if(editMode){
            helper.setGone(R.id.iv_jian,true);
            helper.setGone(R.id.tv_unread_num,false);
        }else{
            helper.setGone(R.id.iv_jian,false);
            long unReadNum = item.getUnReadNum();
            // A count above 99 shows "99+", a count from 1 to 99 shows the number, and 0 or less
            // hides the badge.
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
        // Registered on every bind, so the remove icon reports clicks even when it is hidden.
        helper.addOnClickListener(R.id.iv_jian);
        helper.setText(R.id.tv_pf_des,item.getAi_name());
        ImageView imageView = (ImageView) helper.getView(R.id.iv_pf_icon);
        // Same icon rule as the catalogue grid: ids above 999 use the remote getNewicon image, and
        // lower ids use the bundled circular icon.
        if(item.getAi_id()>999){
            GlideManager.getInstance().loadImage(mContext,item.getNewicon(),R.mipmap.fun_zhanwei,R.mipmap.fun_zhanwei,imageView);
        }else{
            GlideManager.getInstance().loadCircleImage(mContext, NewFunctionIconMap.getNewIconResource(item.getAi_id()+""), imageView);
        }
    }
}
