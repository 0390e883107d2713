/*
 * Models one page of meeting-notice list results: BaseListBean is typed with the nested DataBean,
 * so each list entry is one DataBean meeting record. Every DataBean field is a String, and every
 * getter turns a null field into an empty string, so callers can put values straight into text
 * views without null checks. Setters store what they get unchanged, so the null-to-empty rule
 * lives only in the getters.
 */
package com.valnorix.cplusschool.meetingsnotice.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * The paging or wrapper fields come from BaseListBean; this class only fixes the element type to
 * DataBean.
 */
public class MeetingListBean extends BaseListBean<MeetingListBean.DataBean> {
    /**
     * One meeting record; all fields start null until a setter runs.
     */
    public static class DataBean {
        private String address;
        /**
         * Counts such as downCount, readCount and number are kept as strings, so a caller that
         * needs arithmetic must parse them and must handle the empty string the getter returns for
         * a missing value.
         */
        private String downCount;
        private String endTime;
        private String id;
        private String number;
        private String optTime;
        private String optUsr;
        private String profile;
        private String readCount;
        private String releaseDepart;
        private String releaseTime;
        private String startTime;
        private String state;
        private String title;

        /**
         * Returns "" rather than null when the field was never set or was set to null; the getters
         * below all follow the same rule.
         */
        public String getAddress() {
            if (address == null) {
                return "";
            }
            return address;
        }

        public String getDownCount() {
            if (downCount == null){
                return "";
            }
            return downCount;
        }

        public String getEndTime() {
            if (endTime == null)
                return "";
            return endTime;
        }

        public String getId() {
            if (id == null)
                return "";
            return id;
        }

        public String getNumber() {
            if (number == null){
                return "";
            }
            return number;
        }

        public String getOptTime() {
            if (optTime == null)
                return "";
            return optTime;
        }

        public String getOptUsr() {
            if (optUsr == null)
                return "";
            return optUsr;
        }

        public String getProfile() {
            if (profile == null)
                return "";
            return profile;
        }

        public String getReadCount() {
            if (readCount == null){
                return "";
            }
            return readCount;
        }

        public String getReleaseDepart() {
            if (releaseDepart == null)
                return "";
            return releaseDepart;
        }

        public String getReleaseTime() {
            if (releaseTime == null)
                return "";
            return releaseTime;
        }

        public String getStartTime() {
            if (startTime == null)
                return "";
            return startTime;
        }

        public String getState() {
            if (state == null)
                return "";
            return state;
        }

        public String getTitle() {
            if (title == null)
                return "";
            return title;
        }

        /**
         * Accepts null and stores it as is; the matching getter still reports it as "".
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setDownCount(String downCount) {
            this.downCount = downCount;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setOptTime(String optTime) {
            this.optTime = optTime;
        }

        public void setOptUsr(String optUsr) {
            this.optUsr = optUsr;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setReadCount(String readCount) {
            this.readCount = readCount;
        }

        public void setReleaseDepart(String releaseDepart) {
            this.releaseDepart = releaseDepart;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
