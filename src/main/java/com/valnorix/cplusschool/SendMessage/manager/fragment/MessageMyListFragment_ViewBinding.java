/*
 * ButterKnife binding for MessageMyListFragment. It finds the required views in the inflated
 * layout and assigns them to the fragment's fields. Clicks on iv_dis and iv_message_add are routed
 * to onViewClicked through debouncing listeners, and unbind clears all of it.
 */
package com.valnorix.cplusschool.SendMessage.manager.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import edu.cn.sdcetCSchool.R;

public class MessageMyListFragment_ViewBinding implements Unbinder {
  private MessageMyListFragment target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View ivDisView;
  private View ivMessageAddView;

  @UiThread
  public MessageMyListFragment_ViewBinding(final MessageMyListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type.
    // The quoted field name appears in that error.
    target.rlvMessageList = Utils.findRequiredViewAsType(source, R.id.rlv_message_list, "field 'rlvMessageList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_dis, "field 'ivDis' and method 'onViewClicked'");
    target.ivDis = Utils.castView(view, R.id.iv_dis, "field 'ivDis'", ImageView.class);
    ivDisView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message_add, "field 'ivMessageAdd' and method 'onViewClicked'");
    target.ivMessageAdd = Utils.castView(view, R.id.iv_message_add, "field 'ivMessageAdd'", ImageView.class);
    ivMessageAddView = view;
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
    MessageMyListFragment target = this.target;
    // A second call to unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlvMessageList = null;
    target.refreshLayout = null;
    target.rlNodata = null;
    target.ivDis = null;
    target.ivMessageAdd = null;

    // Listeners are removed so that the views no longer hold a reference to the fragment after
    // unbinding.
    ivDisView.setOnClickListener(null);
    ivDisView = null;
    ivMessageAddView.setOnClickListener(null);
    ivMessageAddView = null;
  }
}
