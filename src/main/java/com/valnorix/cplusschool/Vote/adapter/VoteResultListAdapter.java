/*
 * Shows each answer option of a vote with its tally, one row per bean, using the same bean type as
 * the answer list.
 */
package com.valnorix.cplusschool.Vote.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Vote.bean.AnswersListBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 投票结果list data adapter
 */

public class VoteResultListAdapter extends BaseQuickAdapter<AnswersListBean.DataBean, BaseViewHolder> {

    public VoteResultListAdapter(@Nullable List<AnswersListBean.DataBean> voteResultList) {
        super(R.layout.vote_result_list_item, voteResultList);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswersListBean.DataBean resultBean) {
        helper.setText(R.id.tv_voted_content,resultBean.getVo_content());
        // Appends the vote unit 票 to the count string as given, e.g. "12" shows as "12票".
        helper.setText(R.id.tv_voted_count,resultBean.getCount()+"票");
    }
}
