/*
 * Models a response made of a code string, a message and a list of DataBean rows. Each row mixes
 * the received fields with a local isChecked flag. No getter substitutes a default, so any unset
 * String, list or Object field reads back as null and any unset int field as 0.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class SelfHelpPrintListBean implements Serializable{

    private String code;
    private String msg;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<DataBean> data;


    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Declared static nested, so rows can be created and serialized without an enclosing list
     * instance.
     */
    public static class DataBean implements Serializable{

        private String ap_content;
        private String ap_id;
        private String ap_title;
        private String create_time;
        private int dy_num;
        /**
         * Typed Object, so it keeps whatever value is assigned, and readers have to test its
         * runtime type before casting.
         */
        private Object dy_time;
        private String dyj_bh;
        private String oi_id;
        private String sds_code;
        private int xy_num;
        private String yhbh;

        /**
         * Because the accessors are isChecked and setChecked, the bean property name is checked
         * while the field is named isChecked. Tools that map by field and tools that map by
         * accessor therefore see different names.
         */
        private boolean isChecked;

        public String getAp_content() {
            return ap_content;
        }

        public String getAp_id() {
            return ap_id;
        }

        public String getAp_title() {
            return ap_title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getDy_num() {
            return dy_num;
        }

        public Object getDy_time() {
            return dy_time;
        }

        public String getDyj_bh() {
            return dyj_bh;
        }

        public String getOi_id() {
            return oi_id;
        }

        public String getSds_code() {
            return sds_code;
        }

        public int getXy_num() {
            return xy_num;
        }

        public String getYhbh() {
            return yhbh;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setAp_content(String ap_content) {
            this.ap_content = ap_content;
        }

        public void setAp_id(String ap_id) {
            this.ap_id = ap_id;
        }

        public void setAp_title(String ap_title) {
            this.ap_title = ap_title;
        }

        /**
         * The parameter name differs from the field, so the field is assigned without a this
         * prefix.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDy_num(int dy_num) {
            this.dy_num = dy_num;
        }

        public void setDy_time(Object dy_time) {
            this.dy_time = dy_time;
        }

        public void setDyj_bh(String dyj_bh) {
            this.dyj_bh = dyj_bh;
        }

        public void setOi_id(String oi_id) {
            this.oi_id = oi_id;
        }

        public void setSds_code(String sds_code) {
            this.sds_code = sds_code;
        }

        public void setXy_num(int xy_num) {
            this.xy_num = xy_num;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }
    }
}
