/*
 * Models a response holding a status string and a list of ContentBean items. Each item has a
 * title, a bz string, two long time fields, an sid and two int markers. No getter supplies a
 * default, so unset strings and the list read as null and numeric fields read as 0.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class WeekScheduleBean implements Serializable{

    private String status;
    /**
     * Returned as stored, so callers that iterate it must check for null first.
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

        private String bz;
        /**
         * Both create_time and fb_time are long here, unlike the String create_time fields
         * elsewhere in this package, so code that formats them together must convert between the
         * two.
         */
        private long create_time;
        private long fb_time;
        private int sffb;
        private int sfgk;
        private String title;
        private int sid;

        public String getBz() {
            return bz;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getFb_time() {
            return fb_time;
        }

        public int getSffb() {
            return sffb;
        }

        public int getSfgk() {
            return sfgk;
        }
        public int getSid() {
            return sid;
        }
        public String getTitle() {
            return title;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setFb_time(long fb_time) {
            this.fb_time = fb_time;
        }

        public void setSffb(int sffb) {
            this.sffb = sffb;
        }

        public void setSfgk(int sfgk) {
            this.sfgk = sfgk;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
