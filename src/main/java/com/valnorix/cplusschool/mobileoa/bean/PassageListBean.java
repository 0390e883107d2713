/*
 * Carries a status string and a list of ContentBean entries, each holding five strings and two int
 * counts. Like several other list beans in this package, it does not extend OABaseListBean, and
 * its ContentBean is its own static type.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class PassageListBean implements Serializable{

    private String status;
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
         * count and fj_count default to 0 and are neither checked against each other nor kept
         * non-negative.
         */
        private int count;
        private int fj_count;
        /**
         * nf is a String, so a value such as "12" is neither checked nor converted to a number
         * here.
         */
        private String nf;
        /**
         * A String oi_id, as in FormBean and IssueDetailListBean, so values from these types can
         * be compared without conversion.
         */
        private String oi_id;
        private String wjlx;
        private String wz;


        public String getBiaoti() {
            return biaoti;
        }

        public int getCount() {
            return count;
        }

        public int getFj_count() {
            return fj_count;
        }

        public String getNf() {
            return nf;
        }

        public String getOi_id() {
            return oi_id;
        }

        public String getWjlx() {
            return wjlx;
        }

        public String getWz() {
            return wz;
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

        public void setNf(String nf) {
            this.nf = nf;
        }

        public void setOi_id(String oi_id) {
            this.oi_id = oi_id;
        }

        public void setWjlx(String wjlx) {
            this.wjlx = wjlx;
        }

        public void setWz(String wz) {
            this.wz = wz;
        }

    }
}
