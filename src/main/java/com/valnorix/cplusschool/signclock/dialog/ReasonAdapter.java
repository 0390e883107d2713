/*
 * Binds ClockReasonBean items to the reason picker's rows, choosing a plain layout or an input
 * layout from each item's getItemType. Both layouts show the checkbox and the reason text. The
 * input layout also shows or hides a text box and copies whatever is typed back into the item's
 * inputContent, so getData() holds the entered text for whoever reads the selection.
 */
package com.valnorix.cplusschool.signclock.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.signclock.bean.ClockReasonBean;

import edu.cn.sdcetCSchool.R;

/**
 * 选择外出原因Adapter
 */
class ReasonAdapter extends BaseMultiItemQuickAdapter<ClockReasonBean, BaseViewHolder> {

    public ReasonAdapter() {
        // Passes no initial list; the items are supplied later through the adapter's data methods.
        super(null);
        // Registers one layout for each value getItemType can return, so every item has a layout.
        addItemType(ClockReasonBean.TYPE_TEXTVIEW, R.layout.clock_sign_select_reason_list_item);
        addItemType(ClockReasonBean.TYPE_EDITTEXT, R.layout.clock_sign_select_reason_list_input_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClockReasonBean item) {
        // The view type came from item.getItemType when this holder was created, so it matches the
        // layout that was inflated.
        switch (helper.getItemViewType()) {
            case ClockReasonBean.TYPE_TEXTVIEW:
                helper.setChecked(R.id.cb_selected,item.isChecked());
                helper.setText(R.id.tv_name,item.getReason());
                break;
            case ClockReasonBean.TYPE_EDITTEXT:
                helper.setChecked(R.id.cb_selected,item.isChecked());
                helper.setText(R.id.tv_name,item.getReason());
                // setGone shows the text box when the item is checked and removes it from the
                // layout otherwise.
                helper.setGone(R.id.et_content,item.isChecked());
                EditText editText = (EditText) helper.getView(R.id.et_content);
                // The position is captured when the row binds. The watcher from an earlier bind
                // is removed first, so only the current watcher writes to the position it captured.
                final int position = helper.getLayoutPosition();
                // The tag keyed by R.id.et_content holds this view's current watcher. Without
                // removing it, typing in a recycled row would also overwrite the text of the item
                // the row showed before.
                Object oldWatcher = editText.getTag(R.id.et_content);
                if (oldWatcher instanceof TextWatcher) {
                    editText.removeTextChangedListener((TextWatcher) oldWatcher);
                }
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Clearing the box stores an empty string, so inputContent is reset and
                        // does not keep the last typed text.
                        if (!TextUtils.isEmpty(s)) {
                            getData().get(position).setInputContent(s.toString());
                        } else {
                            getData().get(position).setInputContent("");
                        }
                    }
                };
                // The watcher is stored before it is added, so the next bind of this same view can
                // find and remove it.
                editText.setTag(R.id.et_content, watcher);
                editText.addTextChangedListener(watcher);
                break;
        }

    }
}
