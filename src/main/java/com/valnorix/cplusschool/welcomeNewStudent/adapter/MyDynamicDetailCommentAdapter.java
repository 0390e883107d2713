/*
 * Binds the top-level comments of a post. Each row shows the nickname, content, time and a fixed
 * default avatar, plus a nested list of replies bound by MyCommentListAdapter. Plain and child
 * taps on a reply go to the OnCommentActionListener with the outer row position and the reply
 * index. Add and delete taps on a comment go to the owner as child clicks. currentUserId is
 * dereferenced whenever canDeleteAll is false, and the listener on any reply tap, so both must be
 * set before binding.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import app.chat.DateFormatter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.welcomeNewStudent.bean.CommentBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MyDynamicDetailCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    //动态详情的评论回复列表 （仅支持 2 级）
    private OnCommentActionListener commentListener;
    private String currentUserId;


    //是否可以删除全部
    private boolean canDeleteAll;

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setCanDeleteAll(boolean canDeleteAll) {
        this.canDeleteAll = canDeleteAll;
    }


    public MyDynamicDetailCommentAdapter(@Nullable List<CommentBean> data) {
        super(R.layout.wel_new_student_my_dynamic_detail_reply_one, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, CommentBean item) {

        ImageView ivHeadIcon = holder.getView(R.id.iv_comment_head_icon);
        // The avatar is always the bundled placeholder image, never a URL from the comment.
        GlideManager.getInstance().loadResourceImage(mContext, R.mipmap.rentou, ivHeadIcon);
        holder.setText(R.id.tv_comment_nickname, item.getNc());
        holder.setText(R.id.tv_comment_content, item.getDri_content());
        holder.setText(R.id.tv_comment_time, DateFormatter.formatDate(item.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
        RecyclerView otherCommentList = holder.getView(R.id.rlv_comment_two_list);

        // A new layout manager and a new reply adapter are attached on every bind, so a recycled
        // row never shows replies left over from another comment.
        otherCommentList.setLayoutManager(new LinearLayoutManager(mContext));
        // Added only on the first bind of a row; the tag marks a list that already has its
        // divider.
        if (otherCommentList.getTag(R.id.rlv_comment_two_list) == null) {
            otherCommentList.addItemDecoration(new DividerItemDecoration(mContext, 1, 1, mContext.getResources().getColor(R.color.color_F0)));
            otherCommentList.setTag(R.id.rlv_comment_two_list, Boolean.TRUE);
        }

        // The nested adapter gets canDeleteAll but no list type, so its listType stays 0 and each
        // reply uses its reply mode.
        final List<CommentBean.CommentuseridBean> listTwo = item.getCommentuserid();
        if (listTwo != null && listTwo.size() > 0) {
            holder.setGone(R.id.rlv_comment_two_list, true);
            MyCommentListAdapter listAdapter = new MyCommentListAdapter(R.layout.item_my_comment_list, listTwo);
            listAdapter.setCanDeleteAll(canDeleteAll);
            // Replies are shown in full, with no paging.
            listAdapter.setEnableLoadMore(false);
            otherCommentList.setAdapter(listAdapter);
            listAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // getLayoutPosition is read at tap time, so it gives the row's current
                    // position. For example, a tap on the third reply under the second comment
                    // sends (view, 1, 2).
                    commentListener.onCommentAction(view, holder.getLayoutPosition(), position);
                }
            });

            listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    commentListener.onCommentAction(view, holder.getLayoutPosition(), position);
                }
            });
        } else {
            // A comment without replies hides the nested list.
            holder.setGone(R.id.rlv_comment_two_list, false);
        }

        //处理删除按钮的逻辑
        if (canDeleteAll) {
            holder.setGone(R.id.tv_comment_delete, true);
        } else if (currentUserId.equals(item.getDri_yhbh())) {
            holder.setGone(R.id.tv_comment_delete, true);
        } else {
            holder.setGone(R.id.tv_comment_delete, false);
        }

        holder.addOnClickListener(R.id.tv_comment_add);
        holder.addOnClickListener(R.id.tv_comment_delete);
    }

    /**
     * groupPosition is the comment's row and position is the reply's index within it. The view is
     * the tapped one, so the listener can tell a delete button from a whole reply by its id.
     */
    public interface OnCommentActionListener {
        void onCommentAction(View view, int groupPosition, int position);
    }

    public void setCommentListener(OnCommentActionListener listener) {
        this.commentListener = listener;
    }
}
