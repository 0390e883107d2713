/*
 * Binds one reply under a comment in one of two modes chosen by listType. Mode 1 shows the time
 * and the avatar. Any other value shows the replied-to nickname, hides the reply line when that
 * nickname is empty, and decides whether the delete button shows. Both modes set the name and the
 * content.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.welcomeNewStudent.bean.CommentBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

//动态详情的评论回复列表 （仅支持 2 级）
public class MyCommentListAdapter extends BaseQuickAdapter<CommentBean.CommentuseridBean, BaseViewHolder> {

    private SharePreferenceUtils preferences;

    //是否可以删除全部
    private boolean canDeleteAll;

    /**
     * Defaults to 0, so rows use the reply mode unless setListType(1) is called.
     */
    private int listType;//类型，1直接是评论，其他为评论的回复列表

    public void setCanDeleteAll(boolean canDeleteAll) {
        this.canDeleteAll = canDeleteAll;
    }

    public MyCommentListAdapter(int layoutResId, @Nullable List<CommentBean.CommentuseridBean> data) {
        super(layoutResId, data);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    protected void convert(BaseViewHolder holder, CommentBean.CommentuseridBean item) {

        // Rebuilt on every bind; only the reply branch reads it.
        preferences = new SharePreferenceUtils(mContext);
        if (listType == 1) {
            holder.setText(R.id.tv_release_time, item.getCreate_time());
            ImageView ivHeadIcon = holder.getView(R.id.iv_head_icon);
            GlideManager.getInstance().loadImageWithPlaceholder(mContext, item.getTxdz(), ivHeadIcon, R.mipmap.rentou);
        } else {
            holder.setText(R.id.tv_comment_hfname, item.getHfnc());
            if (TextUtils.isEmpty(item.getHfnc())) {
                // setGone with false hides the view and true shows it, so an empty replied-to
                // nickname removes the whole reply line.
                holder.setGone(R.id.ll_reply, false);
            } else {
                holder.setGone(R.id.ll_reply, true);
            }

            //处理删除按钮的逻辑
            if (canDeleteAll) {
                holder.setGone(R.id.tv_comment_delete, true);
            } else if (preferences.getString("ROLE_ID", "").equals(item.getDri_yhbh())) {
                holder.setGone(R.id.tv_comment_delete, true);
            } else {
                holder.setGone(R.id.tv_comment_delete, false);
            }

            // Registering the delete button routes its taps to the owner's child-click listener;
            // mode 1 registers no child click.
            holder.addOnClickListener(R.id.tv_comment_delete);
        }
        holder.setText(R.id.tv_comment_name, item.getNc());
        holder.setText(R.id.tv_comment_content, item.getDri_content());
    }
}
