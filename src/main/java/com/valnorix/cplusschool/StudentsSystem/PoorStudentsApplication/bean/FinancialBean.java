/*
 * Serializable response wrapper holding a string status code, a message and a list of DataBean
 * entries. Each entry carries ds_id, xn_dm, ds_je, ds_name, time, ds_pass_time and ds_state. The
 * class only stores and returns values with no checks, so any field left unset stays null, or 0
 * for the int field.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import java.io.Serializable;
import java.util.List;

public class FinancialBean implements Serializable {
    /**
     * The status code is kept as a String, so callers compare it as text rather than as a number.
     */
    private String code;//状态码
    private List<DataBean> data;
    private String msg;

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
     * Also Serializable, so a whole response with its list serializes together. Every field is a
     * String or an int.
     */
    public static class DataBean implements Serializable{//数据

        private String ds_id;
        private String xn_dm;
        private String ds_je;
        private String ds_name;
        /**
         * time is the only int field here and defaults to 0 when it is never set.
         */
        private int time;
        /**
         * Kept as a String; no date parsing happens in this class.
         */
        private String ds_pass_time;//过期时间
        /**
         * Kept as a String, unlike the int state fields of PoorStudentBean.DataBean.
         */
        private String ds_state;

        public String getDs_id() {
            return ds_id;
        }

        public String getDs_je() {
            return ds_je;
        }

        public String getDs_name() {
            return ds_name;
        }

        public String getDs_pass_time() {
            return ds_pass_time;
        }

        public String getDs_state() {
            return ds_state;
        }

        public int getTime() {
            return time;
        }

        public String getXn_dm() {
            return xn_dm;
        }

        public void setDs_id(String ds_id) {
            this.ds_id = ds_id;
        }

        public void setDs_je(String ds_je) {
            this.ds_je = ds_je;
        }

        public void setDs_name(String ds_name) {
            this.ds_name = ds_name;
        }

        public void setDs_pass_time(String ds_pass_time) {
            this.ds_pass_time = ds_pass_time;
        }

        public void setDs_state(String ds_state) {
            this.ds_state = ds_state;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setXn_dm(String xn_dm) {
            this.xn_dm = xn_dm;
        }
    }
}
