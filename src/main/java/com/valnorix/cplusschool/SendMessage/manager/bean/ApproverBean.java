/*
 * Holds one approver as shown in the approver picker: a display name, an integer state, the yhbh
 * string and a local isSelected flag.
 */
package com.valnorix.cplusschool.SendMessage.manager.bean;

import java.io.Serializable;

public class ApproverBean implements Serializable {
    private String out_name;
    private int state;
    private String yhbh;

    /**
     * The checkbox in MessageSelectApproverListAdapter is driven from this flag.
     */
    private boolean isSelected;

    public String getOut_name() {
        // A null name reads as an empty string, so the list never shows "null".
        return out_name == null ? "" : out_name;
    }

    public void setOut_name(String out_name) {
        this.out_name = out_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getYhbh() {
        return yhbh == null ? "" : yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
