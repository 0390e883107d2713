/*
 * Binds the views of a MobileOfficeShareSendActivity layout to the activity's fields and sends
 * clicks on three of them to its single onViewClicked handler, using ButterKnife helpers. The
 * constructor finds each view under source and stores it on the target. It also keeps the three
 * clickable views so that unbind can later detach their listeners and drop every reference. unbind
 * must run after construction and only once.
 */
package com.valnorix.cplusschool.mobileoa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

import edu.cn.sdcetCSchool.R;

public class MobileOfficeShareSendActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which sets it to null and relies on that null to
     * detect a second call.
     */
    private MobileOfficeShareSendActivity target;

    private View viewTvAddressee;
    private View viewIvReturn;
    private View viewTvConfirm;

    @UiThread
    public MobileOfficeShareSendActivity_ViewBinding(final MobileOfficeShareSendActivity target, View source) {
        this.target = target;

        // Reused for each clickable view so a listener can be attached and the view remembered for
        // unbind.
        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The addressee label is both a bound field and a click target, so it is found once as a
        // plain View and then cast, rather than looked up twice.
        view = Utils.findRequiredView(source, R.id.tv_addressee, "field 'tvAddressee' and method 'onViewClicked'");
        target.tvAddressee = Utils.castView(view, R.id.tv_addressee, "field 'tvAddressee'", TextView.class);
        viewTvAddressee = view;
        // The debouncing listener drops rapid repeated taps; all three listeners pass the clicked
        // view, so onViewClicked must tell them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
        target.tvMsgState = Utils.findRequiredViewAsType(source, R.id.tv_msg_state, "field 'tvMsgState'", TextView.class);
        target.rlSendMsg = Utils.findRequiredViewAsType(source, R.id.rl_send_msg, "field 'rlSendMsg'", RelativeLayout.class);
        // The return and confirm views are click targets only, so they are kept only in this
        // binding's private fields, not on the activity.
        view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
        viewIvReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        viewTvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MobileOfficeShareSendActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvAddressee = null;
        target.switchButton = null;
        target.tvMsgState = null;
        target.rlSendMsg = null;

        // Listeners are cleared before the references are dropped, so these views stop holding
        // anonymous listeners that capture the activity.
        viewTvAddressee.setOnClickListener(null);
        viewTvAddressee = null;
        viewIvReturn.setOnClickListener(null);
        viewIvReturn = null;
        viewTvConfirm.setOnClickListener(null);
        viewTvConfirm = null;
    }
}
