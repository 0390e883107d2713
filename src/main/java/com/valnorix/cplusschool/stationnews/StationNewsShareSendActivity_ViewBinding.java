/*
 * Binds the views of the station news send screen from a root view into fields of
 * StationNewsShareSendActivity and sends clicks on three of them to the activity's single
 * onViewClicked handler. The constructor has to run before the activity reads any of the five view
 * fields. unbind reverses it by clearing those fields and removing the three click listeners.
 * After that, the binding cannot be used again.
 */
package com.valnorix.cplusschool.stationnews;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;

import edu.cn.sdcetCSchool.R;

public class StationNewsShareSendActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which nulls it; a null here is how a second unbind is
   * detected.
   */
  private StationNewsShareSendActivity target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  private View addresseeView;

  private View returnView;

  private View releaseConfirmView;

  /**
   * The lookups throw if a required id is missing from the layout; the quoted string names the
   * field or method in that error.
   */
  @UiThread
  public StationNewsShareSendActivity_ViewBinding(final StationNewsShareSendActivity target,
      View view) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the tvAddressee field and the click listener, so the description
    // names both.
    View view1 = Utils.findRequiredView(view, R.id.tv_addressee, "field 'tvAddressee' and method 'onViewClicked'");
    target.tvAddressee = Utils.castView(view1, R.id.tv_addressee, "field 'tvAddressee'", TextView.class);
    addresseeView = view1;
    // The debouncing listener drops a further click that arrives before the one being handled has
    // been reset, so a quick double tap calls onViewClicked once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.switchButton = Utils.findRequiredViewAsType(view, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.tvMsgState = Utils.findRequiredViewAsType(view, R.id.tv_msg_state, "field 'tvMsgState'", TextView.class);
    target.llSendMsg = Utils.findRequiredViewAsType(view, R.id.ll_send_msg, "field 'llSendMsg'", LinearLayout.class);
    // The return button and the confirm button get only a listener and no activity field, so view1
    // is reused for each of them.
    view1 = Utils.findRequiredView(view, R.id.iv_return, "method 'onViewClicked'");
    returnView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view1 = Utils.findRequiredView(view, R.id.tv_release_confirm, "method 'onViewClicked'");
    releaseConfirmView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StationNewsShareSendActivity target = this.target;
    // A second unbind fails loudly here instead of dereferencing the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvAddressee = null;
    target.switchButton = null;
    target.tvMsgState = null;
    target.llSendMsg = null;

    // Removing the listeners stops the views from keeping the anonymous listeners alive, since
    // those listeners capture target.
    addresseeView.setOnClickListener(null);
    addresseeView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    releaseConfirmView.setOnClickListener(null);
    releaseConfirmView = null;
  }
}
