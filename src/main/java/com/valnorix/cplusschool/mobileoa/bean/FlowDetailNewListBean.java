/*
 * Wraps a status string and one ContentBean that holds two lists of FlowDetailBean rows, an
 * fjbObjBean value and several counters and texts. Getters for status, sytitle and syurl map null
 * to an empty string; the rest return stored values.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class FlowDetailNewListBean implements Serializable {
    private String status;
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * An inner, non-static class: each instance needs an enclosing FlowDetailNewListBean, created
     * as outer.new ContentBean(), and Java serialization of it also writes that enclosing object.
     */
    public class ContentBean implements Serializable {
        private int state;
        private String sytitle;
        private int fjcount;
        private fjbObjBean fjbdatanew;
        private String tsmess;
        private String syurl;
        private int issendsms;
        /**
         * data and fjbdata share the row type FlowDetailBean, so getItemType applies to rows in
         * both lists.
         */
        private List<FlowDetailBean> data;
        private List<FlowDetailBean> fjbdata;

        /**
         * Returned as stored; an unset list comes back null, not empty.
         */
        public List<FlowDetailBean> getData() {
            return data;
        }

        public List<FlowDetailBean> getFjbdata() {
            return fjbdata;
        }

        public fjbObjBean getFjbdatanew() {
            return fjbdatanew;
        }

        public int getFjcount() {
            return fjcount;
        }

        public int getIssendsms() {
            return issendsms;
        }

        public int getState() {
            return state;
        }

        public String getSytitle() {
            return sytitle == null ? "" : sytitle;
        }

        public String getSyurl() {
            return syurl == null ? "" : syurl;
        }

        /**
         * No null guard here, unlike getSytitle and getSyurl.
         */
        public String getTsmess() {
            return tsmess;
        }

        public void setData(List<FlowDetailBean> data) {
            this.data = data;
        }

        public void setFjbdata(List<FlowDetailBean> fjbdata) {
            this.fjbdata = fjbdata;
        }

        public void setFjbdatanew(fjbObjBean fjbdatanew) {
            this.fjbdatanew = fjbdatanew;
        }

        public void setFjcount(int fjcount) {
            this.fjcount = fjcount;
        }

        public void setIssendsms(int issendsms) {
            this.issendsms = issendsms;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setSytitle(String sytitle) {
            this.sytitle = sytitle;
        }

        public void setSyurl(String syurl) {
            this.syurl = syurl;
        }

        public void setTsmess(String tsmess) {
            // Stores null as is, which getTsmess then returns.
            this.tsmess = tsmess;
        }

    }
}
