/*
 * Holds a code and msg envelope with a list of DataBean entries, each pairing pn_id and pn_value
 * Strings with a checked flag; every method only reads or assigns one field, and data stays null
 * until setData runs.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.io.Serializable;
import java.util.List;

public class ReviewReasonBean implements Serializable {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{
        private String pn_id;
        private String pn_value;
        /**
         * isChecked defaults to false; its accessors are isChecked() and setChecked(), so the bean
         * property they form is named checked, not isChecked.
         */
        private boolean isChecked;

        public String getPn_id() {
            return pn_id;
        }

        public String getPn_value() {
            return pn_value;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setPn_id(String pn_id) {
            this.pn_id = pn_id;
        }

        public void setPn_value(String pn_value) {
            this.pn_value = pn_value;
        }
    }
}
