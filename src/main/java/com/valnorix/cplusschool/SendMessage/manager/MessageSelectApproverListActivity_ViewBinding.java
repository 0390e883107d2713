/*
 * Connects the approver-selection activity to its layout. The constructor looks up each required
 * view in source and stores it in the activity's package-private fields. It also routes clicks on
 * the return, reload and confirm views to onViewClicked. unbind reverses all of this and may run
 * only once per binding.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import edu.cn.sdcetCSchool.R;

/**
 * ButterKnife.bind(activity) locates this class by the activity's class name plus the _ViewBinding
 * suffix.
 */
public class MessageSelectApproverListActivity_ViewBinding implements Unbinder {
    private MessageSelectApproverListActivity target;

    /**
     * Kept so unbind can detach the click listeners set in the constructor.
     */
    private View viewIvReturn;
    private View viewIvDis;
    private View viewTvConfirm;

    @UiThread
    public MessageSelectApproverListActivity_ViewBinding(final MessageSelectApproverListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the layout lacks the id, so a
        // renamed id shows up at bind time rather than as a null field later.
        view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
        target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
        viewIvReturn = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on confirm does
        // not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlvApproveList = Utils.findRequiredViewAsType(source, R.id.rlv_approve_list, "field 'rlvApproveList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_dis, "field 'ivDis' and method 'onViewClicked'");
        target.ivDis = Utils.castView(view, R.id.iv_dis, "field 'ivDis'", ImageView.class);
        viewIvDis = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageSelectApproverListActivity target = this.target;
        // A second call throws because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields lets the views be collected even while the activity object is still
        // referenced.
        target.ivReturn = null;
        target.tvTitle = null;
        target.rlvApproveList = null;
        target.refreshLayout = null;
        target.ivDis = null;
        target.rlNodata = null;
        target.tvConfirm = null;

        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
        viewIvDis.setOnClickListener(null);
        viewIvDis = null;
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
    }
}
