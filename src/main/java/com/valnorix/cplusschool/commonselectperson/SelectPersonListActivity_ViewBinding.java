/*
 * Attaches SelectPersonListActivity to its layout. Each required view is looked up in source and
 * stored in the activity's field, and five clickable views get listeners that forward to
 * onViewClicked(View). The iv_dis listener also calls the no-argument onViewClicked afterwards.
 * unbind reverses this by nulling every field and listener, and a second call throws because
 * target is already null.
 */
package com.valnorix.cplusschool.commonselectperson;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.cn.sdcetCSchool.R;

public class SelectPersonListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings have already been released.
   */
  private SelectPersonListActivity target;

  /**
   * Click targets are kept in these fields so unbind can remove their listeners.
   */
  private View viewSubmit;

  private View viewOtherSubmit;

  private View viewSelectedAll;

  private View viewReturn;

  private View viewDis;

  @UiThread
  public SelectPersonListActivity_ViewBinding(final SelectPersonListActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field or method in the error raised when the id is missing
    // from source.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlvOne = Utils.findRequiredViewAsType(source, R.id.rlv_one, "field 'rlvOne'", RecyclerView.class);
    target.rlvTwo = Utils.findRequiredViewAsType(source, R.id.rlv_two, "field 'rlvTwo'", RecyclerView.class);
    target.rlvThree = Utils.findRequiredViewAsType(source, R.id.rlv_three, "field 'rlvThree'", RecyclerView.class);
    // Views that are both fields and click targets are found untyped, cast afterwards, and
    // remembered for unbind.
    view = Utils.findRequiredView(source, R.id.tv_selected_all, "field 'tvSelectedAll' and method 'onViewClicked'");
    target.tvSelectedAll = Utils.castView(view, R.id.tv_selected_all, "field 'tvSelectedAll'", TextView.class);
    viewSelectedAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_other_submit, "field 'tvOtherSubmit' and method 'onViewClicked'");
    target.tvOtherSubmit = Utils.castView(view, R.id.tv_other_submit, "field 'tvOtherSubmit'", TextView.class);
    viewOtherSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", RelativeLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    // iv_return, iv_dis and tv_submit have no field; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked' and method 'onViewClicked'");
    viewDis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        // Runs after the View overload, which already reloads the groups; the no-argument overload
        // has an empty body.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    viewSubmit = view;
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
    SelectPersonListActivity target = this.target;
    // Prevents a second unbind from running on cleared bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rlvOne = null;
    target.rlvTwo = null;
    target.rlvThree = null;
    target.tvSelectedAll = null;
    target.tvOtherSubmit = null;
    target.rlRight = null;
    target.drawerLayout = null;
    target.rlNodata = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity.
    viewSelectedAll.setOnClickListener(null);
    viewSelectedAll = null;
    viewOtherSubmit.setOnClickListener(null);
    viewOtherSubmit = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
    viewDis.setOnClickListener(null);
    viewDis = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
