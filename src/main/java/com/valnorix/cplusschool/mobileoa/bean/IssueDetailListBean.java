/*
 * Carries a status string and a list of ContentBean records, each a flat set of text and count
 * values. The outer class only stores and returns the list reference, so changes made through the
 * list from getContent are seen by this object too. Its ContentBean is a separate static type from
 * the same-named nested classes in IssueListBean, NoteListBean and the others, so an import must
 * name the right outer class.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class IssueDetailListBean implements Serializable{

    private String status;
    /**
     * Null until setContent is called, and getContent returns it without a fallback.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class ContentBean implements Serializable{

        private String biaoti;
        /**
         * count and fj_count are plain ints. Nothing keeps them non-negative or ties one to the
         * other.
         */
        private int count;
        private int fj_count;
        private String hbr;
        private String hbrid;
        private String hyxx;
        private String hyxx_name;
        private String lxbmhry;
        private String oi_id;
        /**
         * px is stored only; this class does not sort content by it, so the list keeps whatever
         * order it was given.
         */
        private int px;
        private String sbbm;
        private String sbbm_name;
        /**
         * sbsj is kept as a String, so any parsing or formatting of it happens outside this class.
         */
        private String sbsj;
        /**
         * sqr and sqrid are typed Object, unlike the other values, so they can hold a String, a
         * number or null. Callers must check the runtime type before casting.
         */
        private Object sqr;
        private Object sqrid;
        private String yiti;

        public String getBiaoti() {
            return biaoti;
        }

        public int getCount() {
            return count;
        }

        public int getFj_count() {
            return fj_count;
        }

        public String getHbr() {
            return hbr;
        }

        public String getHbrid() {
            return hbrid;
        }

        public String getHyxx() {
            return hyxx;
        }

        public String getHyxx_name() {
            return hyxx_name;
        }

        public String getLxbmhry() {
            return lxbmhry;
        }

        public String getOi_id() {
            return oi_id;
        }

        public int getPx() {
            return px;
        }

        public String getSbbm() {
            return sbbm;
        }

        public String getSbbm_name() {
            return sbbm_name;
        }

        public String getSbsj() {
            return sbsj;
        }

        /**
         * Returns the Object as stored; a cast to String throws ClassCastException if another type
         * was set.
         */
        public Object getSqr() {
            return sqr;
        }

        public Object getSqrid() {
            return sqrid;
        }

        public String getYiti() {
            return yiti;
        }

        public void setBiaoti(String biaoti) {
            this.biaoti = biaoti;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setFj_count(int fj_count) {
            this.fj_count = fj_count;
        }

        public void setHbr(String hbr) {
            this.hbr = hbr;
        }

        public void setHbrid(String hbrid) {
            this.hbrid = hbrid;
        }

        public void setHyxx(String hyxx) {
            this.hyxx = hyxx;
        }

        public void setHyxx_name(String hyxx_name) {
            this.hyxx_name = hyxx_name;
        }

        public void setLxbmhry(String lxbmhry) {
            this.lxbmhry = lxbmhry;
        }

        public void setOi_id(String oi_id) {
            this.oi_id = oi_id;
        }

        public void setPx(int px) {
            this.px = px;
        }

        public void setSbbm(String sbbm) {
            this.sbbm = sbbm;
        }

        public void setSbbm_name(String sbbm_name) {
            this.sbbm_name = sbbm_name;
        }

        public void setSbsj(String sbsj) {
            this.sbsj = sbsj;
        }

        public void setSqr(Object sqr) {
            this.sqr = sqr;
        }

        public void setSqrid(Object sqrid) {
            this.sqrid = sqrid;
        }

        public void setYiti(String yiti) {
            this.yiti = yiti;
        }
    }
}
