/*
 * Connects StationNewsAddActivity to its layout. The constructor looks up each required view by id
 * and stores it in the activity's fields. It sends clicks on the add-attachment, recipient, back
 * and publish views to onViewClicked through DebouncingOnClickListener. unbind reverses this by
 * clearing the fields and detaching those listeners, and it can run only once per binding.
 */
package com.valnorix.cplusschool.stationnews;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

public class StationNewsAddActivity_ViewBinding implements Unbinder {
  private StationNewsAddActivity target;

  /**
   * The four clickable views are kept here so unbind can remove their listeners; back and publish
   * have no field in the activity.
   */
  private View imgAddView;

  private View addresseeView;

  private View returnView;

  private View releaseConfirmView;

  @UiThread
  public StationNewsAddActivity_ViewBinding(StationNewsAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // has another type, so a layout mismatch shows up at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.llReleaseImg = Utils.findRequiredViewAsType(source, R.id.ll_release_img, "field 'llReleaseImg'", WarpLinearLayout.class);
    // Views that are both a field and a click target are found once and then cast, so the same
    // instance gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_img_add, "field 'ivFileAdd' and method 'onViewClicked'");
    target.ivFileAdd = Utils.castView(view, R.id.iv_img_add, "field 'ivFileAdd'", ImageView.class);
    imgAddView = view;
    // DebouncingOnClickListener drops clicks that follow an accepted one too closely, so a double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addressee, "field 'tvAddressee' and method 'onViewClicked'");
    target.tvAddressee = Utils.castView(view, R.id.tv_addressee, "field 'tvAddressee'", TextView.class);
    addresseeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.rlSendMsg = Utils.findRequiredViewAsType(source, R.id.rl_send_msg, "field 'rlSendMsg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_release_confirm, "method 'onViewClicked'");
    releaseConfirmView = view;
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
    StationNewsAddActivity target = this.target;
    // target is cleared first, so a second unbind throws IllegalStateException instead of touching
    // fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etTitle = null;
    target.etContent = null;
    target.llReleaseImg = null;
    target.ivFileAdd = null;
    target.tvAddressee = null;
    target.switchButton = null;
    target.rlSendMsg = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    imgAddView.setOnClickListener(null);
    imgAddView = null;
    addresseeView.setOnClickListener(null);
    addresseeView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    releaseConfirmView.setOnClickListener(null);
    releaseConfirmView = null;
  }
}
