/*
 * Connects NewWageListActivity's view fields to the views in its layout for ButterKnife and
 * forwards their clicks. The constructor looks up each required view by id and casts it to the
 * field's type. It gives the return and month views a DebouncingOnClickListener that calls
 * onViewClicked. unbind reverses all of this by setting the fields to null and detaching both
 * listeners.
 */
package com.valnorix.cplusschool.Wage;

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

public class NewWageListActivity_ViewBinding implements Unbinder {
  private NewWageListActivity target;

  /**
   * The two clickable views are kept here so that unbind can remove their listeners after the
   * activity's fields have been cleared.
   */
  private View returnView;

  private View selectMonthView;

  @UiThread
  public NewWageListActivity_ViewBinding(final NewWageListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not in the layout; the description string names the
    // field and the method for that error.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_month, "field 'tvSelectMonth' and method 'onViewClicked'");
    target.tvSelectMonth = Utils.castView(view, R.id.tv_select_month, "field 'tvSelectMonth'", TextView.class);
    selectMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvWage = Utils.findRequiredViewAsType(source, R.id.tv_wage, "field 'tvWage'", TextView.class);
    target.rlvWageList = Utils.findRequiredViewAsType(source, R.id.rlv_wage_list, "field 'rlvWageList'", RecyclerView.class);
    target.tvSfWage = Utils.findRequiredViewAsType(source, R.id.tv_sf_wage, "field 'tvSfWage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewWageListActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.tvTitle = null;
    target.tvSelectMonth = null;
    target.tvWage = null;
    target.rlvWageList = null;
    target.tvSfWage = null;

    returnView.setOnClickListener(null);
    returnView = null;
    selectMonthView.setOnClickListener(null);
    selectMonthView = null;
  }
}
