/*
 * Wires the addressee-list activity's views to its fields through ButterKnife's Utils helpers, and
 * sends clicks on four views to the activity's single onViewClicked, which switches on the view
 * id. Every lookup is a required one, so the constructor needs a source view whose layout holds
 * every id it asks for, and it must run on the UI thread. unbind undoes both the fields and the
 * listeners, and it may be called only once.
 */
package com.valnorix.cplusschool.stationnews;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import edu.cn.sdcetCSchool.R;

public class StationNewsAddresseeListActivity_ViewBinding implements Unbinder {
  private StationNewsAddresseeListActivity target;

  /**
   * These are kept here because iv_return and iv_dis have no field on the activity, so this class
   * holds the only reference it needs to detach their listeners in unbind.
   */
  private View tvSjrView;
  private View tvYdztView;
  private View ivReturnView;
  private View ivDisView;

  @UiThread
  public StationNewsAddresseeListActivity_ViewBinding(final StationNewsAddresseeListActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlvStationNewsAddressee = Utils.findRequiredViewAsType(source, R.id.rlv_station_news_addressee, "field 'rlvStationNewsAddressee'", RecyclerView.class);
    target.tRefreshLayout = Utils.findRequiredViewAsType(source, R.id.tRefreshLayout, "field 'tRefreshLayout'", TwinklingRefreshLayout.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    // One local is reused for each clickable view: the view is looked up once, cast into the
    // activity field where there is one, stored, and then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_sjr, "field 'tvSjr' and method 'onViewClicked'");
    target.tvSjr = Utils.castView(view, R.id.tv_sjr, "field 'tvSjr'", TextView.class);
    tvSjrView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that comes in while an earlier one
    // is still pending, so rapid repeated taps reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ydzt, "field 'tvYdzt' and method 'onViewClicked'");
    target.tvYdzt = Utils.castView(view, R.id.tv_ydzt, "field 'tvYdzt'", TextView.class);
    tvYdztView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_return, "method 'onViewClicked'");
    ivReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dis, "method 'onViewClicked'");
    ivDisView = view;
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
    StationNewsAddresseeListActivity target = this.target;
    // target doubles as the bound flag, and nulling it first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rlvStationNewsAddressee = null;
    target.tRefreshLayout = null;
    target.rlNodata = null;
    target.tvSjr = null;
    target.tvYdzt = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the activity reachable.
    tvSjrView.setOnClickListener(null);
    tvSjrView = null;
    tvYdztView.setOnClickListener(null);
    tvYdztView = null;
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    ivDisView.setOnClickListener(null);
    ivDisView = null;
  }
}
