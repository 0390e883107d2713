/*
 * Connects a MessageActivity to its inflated layout: the constructor looks up each required view
 * in source, stores it in the activity's fields and routes five views' clicks to the activity's
 * single onViewClicked handler. unbind later reverses this by clearing the activity fields and
 * detaching every click listener. Both must run on the UI thread, and unbind may run only once per
 * binding.
 */
package com.valnorix.cplusschool.SendMessage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import edu.cn.sdcetCSchool.R;

public class MessageActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks a binding that has already been released.
   */
  private MessageActivity target;

  /**
   * Each clickable view is kept here, separate from the activity fields, so unbind can remove its
   * listener even for views the activity never stores.
   */
  private View viewTvNext;

  private View viewIvSearch;

  private View viewTvReadAll;

  private View viewIvReturn;

  private View viewIvDis;

  @UiThread
  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing from the layout or the
    // view has a different type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlvMessageList = Utils.findRequiredViewAsType(source, R.id.rlv_message_list, "field 'rlvMessageList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    // The view with id tv_next is stored in the field tvManage; the description names both the
    // field and the click method for error messages.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvManage' and method 'onViewClicked'");
    target.tvManage = Utils.castView(view, R.id.tv_next, "field 'tvManage'", TextView.class);
    viewTvNext = view;
    // Every listener forwards to the same onViewClicked, so the activity must tell the views
    // apart, for example by the clicked view's id; the debouncing base class filters rapid
    // repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_all, "field 'tvReadAll' and method 'onViewClicked'");
    target.tvReadAll = Utils.castView(view, R.id.tv_read_all, "field 'tvReadAll'", TextView.class);
    viewTvReadAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The return and iv_dis views only get a click handler and no activity field, so unbind nulls
    // no field for them.
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    viewIvReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked'");
    viewIvDis = view;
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
    MessageActivity target = this.target;
    // A second unbind call ends here instead of hitting null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rlvMessageList = null;
    target.refreshLayout = null;
    target.rlNodata = null;
    target.tvManage = null;
    target.ivSearch = null;
    target.tvReadAll = null;

    // Removing the listeners drops the anonymous handlers that capture the activity, so the views
    // no longer reach it.
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
    viewTvReadAll.setOnClickListener(null);
    viewTvReadAll = null;
    viewIvReturn.setOnClickListener(null);
    viewIvReturn = null;
    viewIvDis.setOnClickListener(null);
    viewIvDis = null;
  }
}
