/*
 * Holds a response made of a code, a message and a list of entries; each entry is a record of
 * twelve strings and the int zt. Among the entry getters only getZzmmmc turns null into an empty
 * string, and every other string getter returns the stored value, null included. Both the outer
 * class and DataBean are Serializable, so a filled response can be serialized whole.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import java.io.Serializable;
import java.util.List;

public class SignListItemBean implements Serializable {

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
     * Returns the stored list itself and not a copy, and null when setData was never called.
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

    /**
     * Serializable, like the outer class, so a non-empty data list can be serialized with it.
     */
    public static class DataBean implements Serializable {

        private String bm;
        /**
         * ca_id is a String here, whereas SignBean and PatchSignBean hold ca_id as an int, so
         * matching entries across those types needs a conversion.
         */
        private String ca_id;
        private String cu_id;
        private String dd_name;
        private String dwbzmc;
        private String qd_time;
        private String sj;
        private String xm;
        private String yhbh;
        /**
         * zt is the only primitive field in the entry and reads 0 when it was never set.
         */
        private int zt;
        private String zwmc;
        private String zyjszwjbm;
        private String zzmmmc;

        /**
         * Returns the raw field, so a missing bm comes back as null.
         */
        public String getBm() {
            return bm;
        }

        public String getCa_id() {
            return ca_id;
        }

        public String getCu_id() {
            return cu_id;
        }

        public String getDd_name() {
            return dd_name;
        }

        public String getDwbzmc() {
            return dwbzmc;
        }

        public String getQd_time() {
            return qd_time;
        }

        public String getSj() {
            return sj;
        }

        public String getXm() {
            return xm;
        }

        public String getYhbh() {
            return yhbh;
        }

        public int getZt() {
            return zt;
        }

        public String getZwmc() {
            return zwmc;
        }

        public String getZyjszwjbm() {
            return zyjszwjbm;
        }

        /**
         * Unlike the getters around it, this one guards against null, so a missing zzmmmc reads as
         * an empty string.
         */
        public String getZzmmmc() {
            return zzmmmc == null ? "" : zzmmmc;
        }

        public void setBm(String bm) {
            this.bm = bm;
        }

        public void setCa_id(String ca_id) {
            this.ca_id = ca_id;
        }

        public void setCu_id(String cu_id) {
            this.cu_id = cu_id;
        }

        public void setDd_name(String dd_name) {
            this.dd_name = dd_name;
        }

        public void setDwbzmc(String dwbzmc) {
            this.dwbzmc = dwbzmc;
        }

        public void setQd_time(String qd_time) {
            this.qd_time = qd_time;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }

        public void setZt(int zt) {
            this.zt = zt;
        }

        public void setZwmc(String zwmc) {
            this.zwmc = zwmc;
        }

        public void setZyjszwjbm(String zyjszwjbm) {
            this.zyjszwjbm = zyjszwjbm;
        }

        public void setZzmmmc(String zzmmmc) {
            this.zzmmmc = zzmmmc;
        }
    }
}
