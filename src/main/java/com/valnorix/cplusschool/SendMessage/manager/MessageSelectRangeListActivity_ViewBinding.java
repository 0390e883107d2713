/*
 * Connects a MessageSelectRangeListActivity to its inflated layout. The constructor looks up each
 * required view in source by id, assigns it to the activity's matching field, and sends clicks on
 * the return, dis, select-all and release-confirm views to the one onViewClicked handler. The four
 * clickable views are also kept here so that unbind can detach their listeners. unbind clears the
 * activity's view fields and those listeners, and a second call throws.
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

import edu.cn.sdcetCSchool.R;

public class MessageSelectRangeListActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind sets it to null, which then marks the binding as
     * cleared.
     */
    private MessageSelectRangeListActivity target;

    private View viewIvReturn;
    private View viewIvDis;
    private View viewTvSelectAll;
    /**
     * Only unbind reads these fields. The release-confirm view has no field on the activity, so
     * this is the binding's only reference to it.
     */
    private View viewTvReleaseConfirm;

    @UiThread
    public MessageSelectRangeListActivity_ViewBinding(final MessageSelectRangeListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is missing from source, so the
        // layout and this binding must use the same ids.
        view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
        target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
        viewIvReturn = view;
        // ButterKnife's debouncing listener ignores a click posted before the previous one has
        // run, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlvRangeList = Utils.findRequiredViewAsType(source, R.id.rlv_range_list, "field 'rlvRangeList'", RecyclerView.class);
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
        target.rlvRangePersonList = Utils.findRequiredViewAsType(source, R.id.rlv_range_person_list, "field 'rlvRangePersonList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClicked'");
        target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
        viewTvSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Only a click listener is attached here. No field of target receives this view, so the
        // activity tells it apart by its id in onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_release_confirm, "method 'onViewClicked'");
        viewTvReleaseConfirm = view;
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
        MessageSelectRangeListActivity target = this.target;
        // Guards against a repeated unbind; the second call finds target already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivReturn = null;
        target.tvTitle = null;
        target.rlvRangeList = null;
        target.ivDis = null;
        target.rlNodata = null;
        target.rlvRangePersonList = null;
        target.tvSelectAll = null;

        // The anonymous listeners capture target, so removing them stops these views from keeping
        // a reference to the activity.
        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
        viewIvDis.setOnClickListener(null);
        viewIvDis = null;
        viewTvSelectAll.setOnClickListener(null);
        viewTvSelectAll = null;
        viewTvReleaseConfirm.setOnClickListener(null);
        viewTvReleaseConfirm = null;
    }
}
