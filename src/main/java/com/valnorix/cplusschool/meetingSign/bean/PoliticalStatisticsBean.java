/*
 * Holds a response made of a code, a message and a list of entries, each pairing an int count with
 * the strings zzmmm and zzmmmc. The getters return stored values as they are, so unset strings
 * come back as null.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.io.Serializable;
import java.util.List;

public class PoliticalStatisticsBean implements Serializable {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself and not a copy; it is null until setData runs, so callers
     * must check before iterating.
     */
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

    public static class DataBean {

        /**
         * A primitive int, so an entry whose count was never set reads 0.
         */
        private int count;
        private String zzmmm;
        private String zzmmmc;

        public int getCount() {
            return count;
        }

        public String getZzmmm() {
            return zzmmm;
        }

        public String getZzmmmc() {
            return zzmmmc;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setZzmmm(String zzmmm) {
            this.zzmmm = zzmmm;
        }

        public void setZzmmmc(String zzmmmc) {
            this.zzmmmc = zzmmmc;
        }
    }
}
