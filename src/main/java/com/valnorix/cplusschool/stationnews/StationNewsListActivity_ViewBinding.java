/*
 * Connects StationNewsListActivity to its layout: it looks up ten views in source, stores them in
 * the activity's fields, and gives six of them a click listener that calls the activity's
 * onViewClicked with the tapped view. unbind undoes this once by clearing the fields and removing
 * the listeners. Create it only after the layout is in source, because every lookup is required.
 */
package com.valnorix.cplusschool.stationnews;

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

/**
 * Binds the station news list screen's views and routes its six clicks to onViewClicked.
 */
public class StationNewsListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private StationNewsListActivity target;
  /**
   * The clickable views are also kept here, apart from the activity's fields, so unbind can still
   * remove their listeners after those fields are nulled.
   */
  private View ivReturnView;
  private View ivSearchView;
  private View ivDisView;
  private View ivAddView;
  private View tvNewsListView;
  private View tvNewsMyListView;

  @UiThread
  public StationNewsListActivity_ViewBinding(final StationNewsListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source, and the message names the field
    // and the method so the failing binding is easy to find.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    ivReturnView = view;
    // DebouncingOnClickListener ignores a click that comes before the main thread resets it after
    // the previous one, so a fast double tap reaches onViewClicked once; all six listeners take
    // this form, and onViewClicked tells the views apart by p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dis, "field 'ivDis' and method 'onViewClicked'");
    target.ivDis = Utils.castView(view, R.id.iv_dis, "field 'ivDis'", ImageView.class);
    ivDisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvTitle and the three views bound at the end get no listener, so no view reference is kept
    // for them.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_news_list, "field 'tvNewsList' and method 'onViewClicked'");
    target.tvNewsList = Utils.castView(view, R.id.tv_news_list, "field 'tvNewsList'", TextView.class);
    tvNewsListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_news_my_list, "field 'tvNewsMyList' and method 'onViewClicked'");
    target.tvNewsMyList = Utils.castView(view, R.id.tv_news_my_list, "field 'tvNewsMyList'", TextView.class);
    tvNewsMyListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlvStationNews = Utils.findRequiredViewAsType(source, R.id.rlv_station_news, "field 'rlvStationNews'", RecyclerView.class);
    target.rlNodata = Utils.findRequiredViewAsType(source, R.id.rl_nodata, "field 'rlNodata'", RelativeLayout.class);
    target.tRefreshLayout = Utils.findRequiredViewAsType(source, R.id.tRefreshLayout, "field 'tRefreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationNewsListActivity target = this.target;
    // Clearing target first makes unbind single-use: a second call throws here instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.ivSearch = null;
    target.ivDis = null;
    target.ivAdd = null;
    target.tvTitle = null;
    target.tvNewsList = null;
    target.tvNewsMyList = null;
    target.rlvStationNews = null;
    target.rlNodata = null;
    target.tRefreshLayout = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // back into the activity.
    ivReturnView.setOnClickListener(null);
    ivReturnView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    ivDisView.setOnClickListener(null);
    ivDisView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    tvNewsListView.setOnClickListener(null);
    tvNewsListView = null;
    tvNewsMyListView.setOnClickListener(null);
    tvNewsMyListView = null;
  }
}
