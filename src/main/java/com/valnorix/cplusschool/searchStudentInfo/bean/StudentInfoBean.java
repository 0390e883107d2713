/*
 * Holds one entry of a list response with six string fields, whose getters turn null into an empty
 * string so callers can display or compare values without null checks; setters store whatever they
 * are given, null included.
 */
package com.valnorix.cplusschool.searchStudentInfo.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class StudentInfoBean extends BaseListBean<StudentInfoBean.DataBean> {

    public static class DataBean {

        private String bjm;
        private String dwbzmc;
        private String sj;
        private String xbm;
        private String xm;
        private String yhbh;

        /**
         * Example: a response without bjm leaves the field null, and getBjm() returns "" rather
         * than null.
         */
        public String getBjm() {
            return bjm == null ? "" : bjm;
        }

        public String getDwbzmc() {
            return dwbzmc == null ? "" : dwbzmc;
        }

        public String getSj() {
            return sj == null ? "" : sj;
        }

        public String getXbm() {
            return xbm == null ? "" : xbm;
        }

        public String getXm() {
            return xm == null ? "" : xm;
        }

        public String getYhbh() {
            return yhbh == null ? "" : yhbh;
        }

        public void setBjm(String bjm) {
            this.bjm = bjm;
        }

        public void setDwbzmc(String dwbzmc) {
            this.dwbzmc = dwbzmc;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public void setXbm(String xbm) {
            this.xbm = xbm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }
    }

}
