/*
 * Holds a status string and a list of ContentBean entries, each an int id, a name and an int
 * state. The list is stored and returned by reference, with no copying or null fallback.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class IssueListBean implements Serializable{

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

        /**
         * idi_id and idi_state default to 0 until set, so a 0 cannot be told apart from an unset
         * value.
         */
        private int idi_id;
        private String idi_name;
        private int idi_state;

        public int getIdi_id() {
            return idi_id;
        }

        public String getIdi_name() {
            return idi_name;
        }

        public int getIdi_state() {
            return idi_state;
        }

        public void setIdi_id(int idi_id) {
            this.idi_id = idi_id;
        }

        public void setIdi_name(String idi_name) {
            this.idi_name = idi_name;
        }

        public void setIdi_state(int idi_state) {
            this.idi_state = idi_state;
        }
    }
}
