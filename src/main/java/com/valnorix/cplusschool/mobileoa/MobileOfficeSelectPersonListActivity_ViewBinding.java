/*
 * ButterKnife view binding for the person-selection activity. The constructor finds each required
 * view by id, stores it in the activity's fields, and routes clicks on four views to onViewClicked
 * through debouncing listeners. unbind clears the fields and listeners, and it may be called only
 * once.
 */
package com.valnorix.cplusschool.mobileoa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnorix.cplusschool.widget.simpleDropMenu.SimpleDropMenu;

import edu.cn.sdcetCSchool.R;

/**
 * 级联人员选择列表
 */

public class MobileOfficeSelectPersonListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind sees null and throws.
   */
  private MobileOfficeSelectPersonListActivity target;

  /**
   * Kept so unbind can remove their click listeners.
   */
  private View viewIvReturn;

  private View viewTvConfirm;

  private View viewTvFilter;

  private View viewTvSearch;

  @UiThread
  public MobileOfficeSelectPersonListActivity_ViewBinding(
    final MobileOfficeSelectPersonListActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or of
    // the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'etSearchContent'", EditText.class);
    // tv_filter is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tvFilter' and method 'onViewClicked'");
    target.tvFilter = Utils.castView(view, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    viewTvFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'dropDownMenu'", SimpleDropMenu.class);
    target.rlvOne = Utils.findRequiredViewAsType(source, R.id.rlv_one, "field 'rlvOne'", RecyclerView.class);
    target.rlvTwo = Utils.findRequiredViewAsType(source, R.id.rlv_two, "field 'rlvTwo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_return and tv_search handle clicks only and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    viewIvReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    viewTvSearch = view;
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
    // Reads target into a local, then clears the field, so the views can still be nulled and a
    // repeat call throws.
    MobileOfficeSelectPersonListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etSearchContent = null;
    target.tvFilter = null;
    target.dropDownMenu = null;
    target.rlvOne = null;
    target.rlvTwo = null;
    target.tvConfirm = null;

    viewTvFilter.setOnClickListener(null);
    viewTvFilter = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewIvReturn.setOnClickListener(null);
    viewIvReturn = null;
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
  }
}
