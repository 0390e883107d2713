/*
 * Connects MessageAddActivity's views to its fields and to its click handler. The constructor
 * finds each required view under source by id and casts it into the matching field. For six views
 * it also installs a DebouncingOnClickListener that forwards the view to onViewClicked. It keeps
 * those six clicked views so that unbind can detach their listeners. unbind clears every field set
 * here and works only once; a second call throws IllegalStateException.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

public class MessageAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private MessageAddActivity target;

  /**
   * The kept view fields exist only so unbind can detach the click listeners it installed.
   */
  private View viewIvReturn;

  private View viewIvImgAdd;

  private View viewTvReadRange;

  private View viewRlReleaseTime;

  private View viewRlSelectApprove;

  private View viewTvReleaseConfirm;

  @UiThread
  public MessageAddActivity_ViewBinding(final MessageAddActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    viewIvReturn = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until its re-enable runnable
    // runs on the main thread, which limits rapid repeat taps. Every wrapper here passes the
    // clicked view on, and onViewClicked switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_img_add, "field 'ivImgAdd' and method 'onViewClicked'");
    target.ivImgAdd = Utils.castView(view, R.id.iv_img_add, "field 'ivImgAdd'", ImageView.class);
    viewIvImgAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llReleaseImg = Utils.findRequiredViewAsType(source, R.id.ll_release_img, "field 'llReleaseImg'", WarpLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_read_range, "field 'tvReadRange' and method 'onViewClicked'");
    target.tvReadRange = Utils.castView(view, R.id.tv_read_range, "field 'tvReadRange'", TextView.class);
    viewTvReadRange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvReleaseTime = Utils.findRequiredViewAsType(source, R.id.tv_release_time, "field 'tvReleaseTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_release_time, "field 'rlReleaseTime' and method 'onViewClicked'");
    target.rlReleaseTime = Utils.castView(view, R.id.rl_release_time, "field 'rlReleaseTime'", RelativeLayout.class);
    viewRlReleaseTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_release_confirm, "field 'tvReleaseConfirm' and method 'onViewClicked'");
    target.tvReleaseConfirm = Utils.castView(view, R.id.tv_release_confirm, "field 'tvReleaseConfirm'", TextView.class);
    viewTvReleaseConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSelectApprove = Utils.findRequiredViewAsType(source, R.id.ll_select_approve, "field 'llSelectApprove'", LinearLayout.class);
    target.tvSelectApprove = Utils.findRequiredViewAsType(source, R.id.tv_select_approve, "field 'tvSelectApprove'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.tvMsgState = Utils.findRequiredViewAsType(source, R.id.tv_msg_state, "field 'tvMsgState'", TextView.class);
    // rl_select_approve gets only a click binding and no field. The field ll_select_approve is the
    // row that init shows or hides.
    view = Utils.findRequiredView(source, R.id.rl_select_approve, "method 'onViewClicked'");
    viewRlSelectApprove = view;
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
    MessageAddActivity target = this.target;
    // Reading target first lets a second unbind throw before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.ivReturn = null;
    target.tvTitle = null;
    target.etTitle = null;
    target.etContent = null;
    target.ivImgAdd = null;
    target.llReleaseImg = null;
    target.tvReadRange = null;
    target.tvReleaseTime = null;
    target.rlReleaseTime = null;
    target.tvReleaseConfirm = null;
    target.llSelectApprove = null;
    target.tvSelectApprove = null;
    target.switchButton = null;
    target.tvMsgState = null;

    // Listeners are detached through the kept view references. This also reaches
    // rl_select_approve, which has no activity field.
    viewIvReturn.setOnClickListener(null);
    viewIvReturn = null;
    viewIvImgAdd.setOnClickListener(null);
    viewIvImgAdd = null;
    viewTvReadRange.setOnClickListener(null);
    viewTvReadRange = null;
    viewRlReleaseTime.setOnClickListener(null);
    viewRlReleaseTime = null;
    viewTvReleaseConfirm.setOnClickListener(null);
    viewTvReleaseConfirm = null;
    viewRlSelectApprove.setOnClickListener(null);
    viewRlSelectApprove = null;
  }
}
