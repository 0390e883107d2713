/*
 * Connects a MessageSelectRangeListActivitybak to its layout. The constructor finds each required
 * view by id, assigns it to the activity's fields including its TwinklingRefreshLayout, and sends
 * clicks on the return and dis views to onViewClicked. unbind can run only once; it nulls those
 * fields and removes the two click listeners.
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

public class MessageSelectRangeListActivitybak_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    private MessageSelectRangeListActivitybak target;

    /**
     * Kept only so unbind can remove the click listeners from these two views.
     */
    private View viewIvReturn;
    private View viewIvDis;

    @UiThread
    public MessageSelectRangeListActivitybak_ViewBinding(final MessageSelectRangeListActivitybak target, View source) {
        this.target = target;

        View view;
        // The description string appears in the exception that findRequiredView throws when
        // iv_return is missing from source.
        view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
        target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
        viewIvReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlvRangeList = Utils.findRequiredViewAsType(source, R.id.rlv_range_list, "field 'rlvRangeList'", RecyclerView.class);
        // Fills the refresh-layout field that the activity's init configures and its response
        // handler shows or hides. A layout without R.id.refreshLayout fails here.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_dis, "field 'ivDis' and method 'onViewClicked'");
        target.ivDis = Utils.castView(view, R.id.iv_dis, "field 'ivDis'", ImageView.class);
        viewIvDis = view;
        // A debounced listener, so repeated quick taps on dis start only one reload through
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageSelectRangeListActivitybak target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivReturn = null;
        target.tvTitle = null;
        target.rlvRangeList = null;
        target.refreshLayout = null;
        target.ivDis = null;
        target.rlNodata = null;

        // Removing the listeners drops their captured reference to target along with the view
        // references.
        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
        viewIvDis.setOnClickListener(null);
        viewIvDis = null;
    }
}
