/*
 * Binds each answer option of a vote to a row with a radio button, its text and a picture, and
 * lets the user enlarge the picture or open a detail link. The radio state comes from the bean, so
 * whoever owns the list changes isChecked and rebinds to move the selection.
 */
package com.valnorix.cplusschool.Vote.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Vote.bean.AnswersListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票问题adapter
 */

public class VoteAnswerAdapter extends BaseQuickAdapter<AnswersListBean.DataBean, BaseViewHolder> {
    public VoteAnswerAdapter(@Nullable List<AnswersListBean.DataBean> answersList) {
        super(R.layout.vote_radio_list_picture_item, answersList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AnswersListBean.DataBean bean) {
        helper.setChecked(R.id.rbtn_select,bean.isChecked());
        helper.setText(R.id.tv_content,bean.getVo_content());
        ImageView ivImg = helper.getView(R.id.iv_vote_img);
        GlideManager.getInstance().loadImageWithDefaults(mContext,bean.getVo_url(),ivImg);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imgList = new ArrayList<String>();
                // Strips every "thumb/" from the URL so the pager gets the full-size picture, e.g.
                // "img/thumb/a.jpg" becomes "img/a.jpg".
                imgList.add(bean.getVo_url().replace("thumb/",""));
                BitmapUtils.openImagePager(mContext, 1, imgList);
            }
        });
        //是否显示投票详情
        if(!TextUtils.isEmpty(bean.getVi_detilUrl())){
            // getVi_detilUrl never returns null, so an empty check covers both cases; the link
            // shows only when a URL is present, and addOnClickListener sends its taps to the
            // adapter's item-child click listener.
            helper.setGone(R.id.tv_vote_detail,true);
            helper.addOnClickListener(R.id.tv_vote_detail);
        }else{
            helper.setGone(R.id.tv_vote_detail,false);
        }
    }
}
