/*
 * Builds a bottom-anchored dialog that lists reasons for a single choice and then confirms or
 * cancels it. setReasons feeds the adapter, a row tap marks exactly that row checked and remembers
 * its bean, and the confirm button checks that choice before reporting it to the
 * ReasonDialogListener; cancel reports through the same listener. onItemClick keeps the selection
 * in step in two places: each bean's checked flag and the selectedReason field.
 */
package com.valnorix.cplusschool.signclock.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.base.BaseDialogFragment;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.signclock.bean.ClockReasonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public final class ClockSignSelectReasonDialog {

public static final class Builder
    extends BaseDialogFragment.a_2<Builder>
    implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {

    private RecyclerView reasonList;
    private ReasonAdapter adapter;
    private ReasonDialogListener listener;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Null until a row is tapped; it is the list's bean itself, so the input content read at
     * confirm time is whatever that bean holds by then.
     */
    private ClockReasonBean selectedReason;

  /**
   * Shown at the bottom of the screen. The adapter is attached before any data arrives, and
   * setReasons supplies the data later.
   */
  public Builder(Activity activity) {
    super(activity);
    f(R.layout.clock_sign_select_reason_list);
    e(BaseDialog.b_2.e);
    g(Gravity.BOTTOM);

    // 原因列表
      reasonList = (RecyclerView) c(R.id.rv_dialog_menu_list);
      // A RecyclerView lays out no rows without a layout manager, so the list stays blank unless
      // this is set.
      reasonList.setLayoutManager(new LinearLayoutManager(c()));
      adapter = new ReasonAdapter();
      adapter.setOnItemClickListener(this);
      reasonList.setAdapter(adapter);

      confirmButton = (TextView) c(R.id.tv_dialog_message_confirm);
      cancelButton = (TextView) c(R.id.tv_dialog_message_cancel);

      confirmButton.setOnClickListener(this);
      cancelButton.setOnClickListener(this);
  }

  // 设置列表数据
  public Builder setReasons(List<ClockReasonBean> reasons) {
      // Clears the checked flags left over from an earlier use of the same beans, so no row starts
      // out selected. The list is changed in place, and null is not accepted.
      for(int i = 0; i < reasons.size(); i++){
          reasons.get(i).setChecked(false);
      }
      adapter.setNewData(reasons);
      return this;
  }

  @Override
  public void onClick(View v) {
      if (v == confirmButton) {
          // Confirming needs a selection. If the chosen reason has input mode 2, it also needs
          // non-empty text, and otherwise the dialog stays open.
          if(selectedReason == null){
              MessageUtils.getInstance().showToast("请选择外出原因");
              return;
          }
          if(selectedReason.getInput() == 2){
              if(TextUtils.isEmpty(selectedReason.getInputContent())){
                  MessageUtils.getInstance().showToast("请填写外出原因");
                  return;
              }
          }
          // The listener is called before the dialog dismisses itself. A listener must be set, or
          // a tap here will fail.
          listener.onConfirm(d(), selectedReason);
          b();
      } else if(v == cancelButton){
          // Cancel needs no selection and skips both checks; the listener is told first and b()
          // runs after, the same order as confirm.
          listener.onCancel(d());
          b();
      }
  }


  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
  // 取消所有选定，被点击选项置为选定
        for (int i = 0; i < this.adapter.getData().size(); i ++) {
              this.adapter.getData().get(i).setChecked(false);
          }
          this.adapter.getData().get(position).setChecked(true);
          selectedReason = this.adapter.getItem(position);
          // Two rows can change at once, the old choice and the new one, so the whole list is
          // redrawn.
          this.adapter.notifyDataSetChanged();
  }

  // 设置点击事件监听
  public Builder setListener(
          ReasonDialogListener listener) {
        this.listener = listener;
        return this;
  }
}
}
