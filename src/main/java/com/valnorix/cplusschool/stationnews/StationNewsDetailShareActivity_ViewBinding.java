/*
 * Binds the forward screen's views to the fields of StationNewsDetailShareActivity and sends
 * clicks on tv_next and iv_return to its onViewClicked. Every lookup is required, so the layout
 * must contain each id asked for. unbind nulls all seven fields and detaches both listeners, and a
 * second call throws.
 */
package com.valnorix.cplusschool.stationnews;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.cn.sdcetCSchool.R;

public class StationNewsDetailShareActivity_ViewBinding implements Unbinder {
  private StationNewsDetailShareActivity target;

  /**
   * These are held only so unbind can detach the listeners; iv_return has no activity field, so
   * this is its only reference.
   */
  private View tvNextView;
  private View ivReturnView;

  @UiThread
  public StationNewsDetailShareActivity_ViewBinding(final StationNewsDetailShareActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // The debounced listener lets a fast double tap on next reach onViewClicked only once, so the
    // send screen is not started twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlvFileList = Utils.findRequiredViewAsType(source, R.id.rlv_file_list, "field 'rlvFileList'", RecyclerView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.nslvCenter = Utils.findRequiredViewAsType(source, R.id.nslv_center, "field 'nslvCenter'", NestedScrollView.class);
    target.rlvFileList2 = Utils.findRequiredViewAsType(source, R.id.rlv_file_list2, "field 'rlvFileList2'", RecyclerView.class);
    target.etShareContent = Utils.findRequiredViewAsType(source, R.id.et_share_content, "field 'etShareContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    ivReturnView = view;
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
    StationNewsDetailShareActivity target = this.target;
    // A null target means unbind has already run, so clearing it before the fields turns a repeat
    // call into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvNext = null;
    target.rlvFileList = null;
    target.llContent = null;
    target.nslvCenter = null;
    target.rlvFileList2 = null;
    target.etShareContent = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
  }
}
