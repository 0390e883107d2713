/*
 * Describes one out-of-office reason the user can pick, with the text typed for it and whether it
 * is selected. It implements MultiItemEntity so the list adapter chooses a row layout from
 * getItemType, and Serializable so it can be serialized.
 */
package com.valnorix.cplusschool.signclock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ClockReasonBean implements MultiItemEntity, Serializable {

    private int id;
    private String reason;
    private int input; //0：不输入 1：选填 2：必填
    /**
     * These are the only two values getItemType returns, and the adapter registers one layout for
     * each.
     */
    public static final int TYPE_TEXTVIEW = 0;
    public static final int TYPE_EDITTEXT = 1;
    private String inputContent;
    /**
     * The selection is kept on the item so a recycled row can be bound again with the right
     * checkbox state.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getInput() {
        return input;
    }

    public void setInput(int input) {
        this.input = input;
    }

    public String getInputContent() {
        // Null becomes an empty string, so callers can read the typed text without a null check.
        return inputContent == null ? "" : inputContent;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

    @Override
    public int getItemType() {
        // Input 1 (optional) and 2 (required) both need a text box, so they map to TYPE_EDITTEXT;
        // 0, or any other value such as 3, falls back to TYPE_TEXTVIEW.
        return (input == 1 || input == 2) ? ClockReasonBean.TYPE_EDITTEXT
                : ClockReasonBean.TYPE_TEXTVIEW;
    }

}
