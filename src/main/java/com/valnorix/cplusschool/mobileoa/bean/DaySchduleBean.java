/*
 * Holds a status string and a list of ContentBean entries, with each entry's fields exposed
 * through plain getters and setters. No getter guards against null, so an unset status or content
 * list comes back as null. ContentBean is static, so entries exist without an enclosing
 * DaySchduleBean.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class DaySchduleBean implements Serializable {
    private String status;
    /**
     * Returned as is by getContent; an unset list stays null rather than becoming empty, unlike
     * the list getters of DepartAndRankListBean.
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

    /**
     * Static nested, so it can be created with new DaySchduleBean.ContentBean() and serialized on
     * its own, unlike the inner ContentBean of FlowDetailNewListBean.
     */
    public static class ContentBean implements Serializable{
        /**
         * Both time fields are longs while rc_date is a String; an unset long reads 0.
         */
        private long create_time;
        private long fb_time;
        private String rc_content;
        private String rc_date;
        /**
         * rc_id, rc_state, sffb, sfgk, week and zx_state are primitive ints that read 0 when
         * unset, so 0 and unset look alike.
         */
        private int rc_id;
        private int rc_state;
        private int sffb;
        private int sfgk;
        private int week;
        private String xm;
        private String zgh;
        private int zx_state;

        public long getCreate_time() {
            return create_time;
        }

        public long getFb_time() {
            return fb_time;
        }

        /**
         * String getters in this class return null when the field is unset.
         */
        public String getRc_content() {
            return rc_content;
        }

        public String getRc_date() {
            return rc_date;
        }

        public int getRc_id() {
            return rc_id;
        }

        public int getRc_state() {
            return rc_state;
        }

        public int getSffb() {
            return sffb;
        }

        public int getSfgk() {
            return sfgk;
        }

        public int getWeek() {
            return week;
        }

        public String getXm() {
            return xm;
        }

        public String getZgh() {
            return zgh;
        }

        public int getZx_state() {
            return zx_state;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setFb_time(long fb_time) {
            this.fb_time = fb_time;
        }

        public void setRc_content(String rc_content) {
            this.rc_content = rc_content;
        }

        public void setRc_date(String rc_date) {
            this.rc_date = rc_date;
        }

        public void setRc_id(int rc_id) {
            this.rc_id = rc_id;
        }

        public void setRc_state(int rc_state) {
            this.rc_state = rc_state;
        }

        public void setSffb(int sffb) {
            this.sffb = sffb;
        }

        public void setSfgk(int sfgk) {
            this.sfgk = sfgk;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setZgh(String zgh) {
            this.zgh = zgh;
        }

        public void setZx_state(int zx_state) {
            this.zx_state = zx_state;
        }
    }
}
