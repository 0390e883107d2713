/*
 * Binds MessageManageListActivity's return button, title and two tab labels by id. Clicks on the
 * return button and on both labels go through debounced listeners to onViewClicked. unbind clears
 * the four fields, detaches the three listeners through the kept views, and throws if it is called
 * a second time.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import edu.cn.sdcetCSchool.R;

public class MessageManageListActivity_ViewBinding implements Unbinder {
  private MessageManageListActivity target;

  private View viewIvReturn;

  private View viewTvMessageList;

  private View viewTvMessageMyList;

  @UiThread
  public MessageManageListActivity_ViewBinding(final MessageManageListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the quoted text names the field in
    // the message.
    view = Utils.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onViewClicked'");
    target.ivReturn = Utils.castView(view, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    viewIvReturn = view;
    // Each DebouncingOnClickListener ignores repeat clicks until it is re-enabled on the main
    // thread, then passes the view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_message_list, "field 'tvMessageList' and method 'onViewClicked'");
    target.tvMessageList = Utils.castView(view, R.id.tv_message_list, "field 'tvMessageList'", TextView.class);
    viewTvMessageList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_message_my_list, "field 'tvMessageMyList' and method 'onViewClicked'");
    target.tvMessageMyList = Utils.castView(view, R.id.tv_message_my_list, "field 'tvMessageMyList'", TextView.class);
    viewTvMessageMyList = view;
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
    MessageManageListActivity target = this.target;
    // A second unbind finds target null and throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReturn = null;
    target.tvTitle = null;
    target.tvMessageList = null;
    target.tvMessageMyList = null;

    // Listeners are removed through the stored views because the activity fields above are already
    // null.
    viewIvReturn.setOnClickListener(null);
    viewIvReturn = null;
    viewTvMessageList.setOnClickListener(null);
    viewTvMessageList = null;
    viewTvMessageMyList.setOnClickListener(null);
    viewTvMessageMyList = null;
  }
}
