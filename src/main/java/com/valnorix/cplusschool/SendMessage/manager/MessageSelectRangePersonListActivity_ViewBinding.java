/*
 * Connects a MessageSelectRangePersonListActivity to its layout. The constructor finds the return
 * button, title, list and confirm button by id, stores them in the activity's fields, and sends
 * clicks on the return and confirm views to onViewClicked. unbind must be called only once; it
 * nulls those fields and removes both listeners.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.cn.sdcetCSchool.R;

public class MessageSelectRangePersonListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a later unbind call throw.
     */
    private MessageSelectRangePersonListActivity target;

    private View viewIvReturn;
    private View viewTvReleaseConfirm;

    @UiThread
    public MessageSelectRangePersonListActivity_ViewBinding(final MessageSelectRangePersonListActivity target, View source) {
        this.target = target;

        View view;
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
        // The confirm view is both stored on the activity and clickable, so it is looked up once
        // and then cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_release_confirm, "field 'tvReleaseConfirm' and method 'onViewClicked'");
        target.tvReleaseConfirm = Utils.castView(view, R.id.tv_release_confirm, "field 'tvReleaseConfirm'", TextView.class);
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
        MessageSelectRangePersonListActivity target = this.target;
        // A second unbind finds target null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivReturn = null;
        target.tvTitle = null;
        target.rlvRangeList = null;
        target.tvReleaseConfirm = null;

        // Removing the listeners breaks the link from these views to the activity, since each
        // listener captured target.
        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
        viewTvReleaseConfirm.setOnClickListener(null);
        viewTvReleaseConfirm = null;
    }
}
