/*
 * Holds a text, a string map, a value, two identifier strings and a selected flag.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.Map;

public class ValueBean implements Serializable {
    /**文字描述*/
    private String data;
    /**
     * A String-to-String map that is returned as stored, so edits made through getData2 change
     * this bean; it is null until set.
     */
    private Map<String, String> data2;
    /**实际值*/
    private String value;
    /**标识符*/
    private String flag;
    /**标识符*/
    private String key;
    /**是否被选中*/
    private boolean isSelected;

    /**
     * Only getData maps null to ""; getValue, getFlag, getKey and getData2 can all return null.
     */
    public String getData() {
        return data == null ? "" : data;
    }

    public Map<String, String> getData2() {
        return data2;
    }

    public String getFlag() {
        return flag;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setData2(Map<String, String> data2) {
        this.data2 = data2;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
