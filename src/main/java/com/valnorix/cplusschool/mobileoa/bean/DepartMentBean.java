/*
 * Holds a status and a list of ContentBean entries whose fields are bound to JSON keys by Gson
 * @SerializedName annotations. ContentBean also keeps an isSelected flag with no annotation, and
 * getters return stored values without null guards.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DepartMentBean implements Serializable {
    /**
     * The annotation pins the JSON key, so renaming the Java field does not change what Gson reads
     * or writes.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("content")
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

    public static class ContentBean implements Serializable {
        /**
         * Maps the key out_name to outName, and sds_code below to sdsCode; the Java names differ
         * from the keys, so these annotations must stay.
         */
        @SerializedName("out_name")
        private String outName;
        @SerializedName("state")
        private int state;
        @SerializedName("yhbh")
        private String yhbh;
        @SerializedName("sds_code")
        private String sdsCode;
        /**
         * With no annotation Gson uses the field name isSelected as its key; the flag starts
         * false.
         */
        private boolean isSelected;

        public String getOutName() {
            return outName;
        }

        public int getState() {
            return state;
        }

        public String getYhbh() {
            return yhbh;
        }

        public String getSdsCode() {
            return sdsCode;
        }

        public void setOutName(String outName) {
            this.outName = outName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }

        public void setSdsCode(String sdsCode) {
            this.sdsCode = sdsCode;
        }
    }
}
