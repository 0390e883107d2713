/*
 * Builds a centered message dialog with two text lines and one OK button. The constructor finds
 * the three views once, and each setter writes straight into them and returns the builder, so
 * calls chain in any order. Tapping OK is passed on to the ResultDialogListener given through
 * setListener, with d() as its argument.
 */
package com.valnorix.cplusschool.signclock.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.base.BaseDialogFragment;

import edu.cn.sdcetCSchool.R;

/**
 *
 * 提示Dialog
 */

public final class ClockSignResultDialog {

public static final class Builder
    extends BaseDialogFragment.a_2<Builder>
    implements View.OnClickListener {

  private TextView firstText;
  private TextView secondText;
  private TextView okButton;
  /**
   * Null until setListener runs; only onClick reads it.
   */
  private ResultDialogListener listener;

  /**
   * The layout must be set before the c(...) lookups, or the views will not be found. The dialog
   * is centered.
   */
  public Builder(Activity activity) {
    super(activity);
    f(R.layout.clock_sign_result_dialog);
    e(BaseDialog.b_2.b);
    g(Gravity.CENTER);

    firstText = (TextView) c(R.id.tv_dialog_text1);
    secondText = (TextView) c(R.id.tv_dialog_text2);
    okButton = (TextView) c(R.id.tv_dialog_ok);

    //设置点击事件监听
    okButton.setOnClickListener(this);
  }

  /** 确认按钮文本 */
  public Builder setOkText(CharSequence text) {
    // Applied to the view at once; a later call replaces the text, and setOkTextRes ends up here
    // too.
    okButton.setText(text);
    return this;
  }

  /** 第一行文本 */
  public Builder setFirstText(CharSequence text) {
    firstText.setText(text);
    return this;
  }

  /** 第二行文本 */
  public Builder setSecondText(CharSequence text) {
    secondText.setText(text);
    return this;
  }
  /**
   *
   * 使用资源id的方式来设置确认按钮文本
   */
    public Builder setOkTextRes(int id) {
      // The text is resolved through d(id) and then passed to setOkText.
      return setOkText(d(id));
  }


  @Override
  public void onClick(View v) {
    if (v == okButton) {
      // setListener must be called before the user can tap OK. The listener is not null-checked,
      // and this dialog does not dismiss itself, so closing it is the listener's job.
      listener.onConfirm(d());
    }
  }


  public Builder setListener(
      ResultDialogListener listener) {
    // A second call replaces the listener; only the last one set receives the tap.
    this.listener = listener;
    return this;
  }
}
}
