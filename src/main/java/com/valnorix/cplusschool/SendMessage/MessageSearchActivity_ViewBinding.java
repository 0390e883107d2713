/*
 * Connects MessageSearchActivity's package-visible view fields to views in its layout and routes
 * clicks on four views to onViewClicked; ButterKnife.bind in the activity's onCreate creates it.
 * The constructor looks each view up by id, casting where a typed field is needed. It keeps the
 * clickable views in its own fields so that unbind can detach their listeners. unbind clears both
 * the activity fields and the listeners, and it may run only once.
 */
package com.valnorix.cplusschool.SendMessage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import edu.cn.sdcetCSchool.R;

public class MessageSearchActivity_ViewBinding implements Unbinder {
    private MessageSearchActivity target;

    private View viewDepartName;
    private View viewReturn;
    private View viewSearch;
    private View viewDis;

    @UiThread
    public MessageSearchActivity_ViewBinding(final MessageSearchActivity target, View source) {
        this.target = target;

        View view;
        target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
        // tv_depart_name is both a field and a click target. It is looked up once as a plain View,
        // cast for the field and kept in viewDepartName.
        view = Utils.findRequiredView(source, R.id.tv_depart_name, "field 'tvDepartName' and method 'onViewClicked'");
        target.tvDepartName = Utils.castView(view, R.id.tv_depart_name, "field 'tvDepartName'", TextView.class);
        viewDepartName = view;
        // ButterKnife's debouncing listener ignores a click that comes in before the previous one
        // has been handled, then forwards to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rlvMessageList = Utils.findRequiredViewAsType(source, R.id.rlv_message_list, "field 'rlvMessageList'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
        target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
        viewReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked'");
        viewDis = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MessageSearchActivity target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearchContent = null;
        target.tvDepartName = null;
        target.rlvMessageList = null;
        target.refreshLayout = null;
        target.rlNodata = null;

        // The listeners capture the activity, so they are removed from the saved views before
        // those references are dropped.
        this.viewDepartName.setOnClickListener(null);
        this.viewDepartName = null;
        this.viewReturn.setOnClickListener(null);
        this.viewReturn = null;
        this.viewSearch.setOnClickListener(null);
        this.viewSearch = null;
        this.viewDis.setOnClickListener(null);
        this.viewDis = null;
    }
}
