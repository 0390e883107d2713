/*
 * Serializable response shape: a status string and a list of ContentBean groups. Each group has an
 * int ca_id, a ca_name and its own list of RepairAreaBean entries, forming a two-level list.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import java.io.Serializable;
import java.util.List;

public class RepairAreaListBean implements Serializable {

    private String status;
    private List<ContentBean> content;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * One group of areas; its shdnames list is returned unchanged and is null when unset, so
     * callers must check it before iterating.
     */
    public static class ContentBean implements Serializable {

        private int ca_id;
        private String ca_name;
        private List<RepairAreaBean> shdnames;

        public int getCa_id() {
            return ca_id;
        }

        public void setCa_id(int ca_id) {
            this.ca_id = ca_id;
        }

        public String getCa_name() {
            // Null is turned into "" here, unlike the other getters in this file.
            return ca_name == null ? "" : ca_name;
        }

        public void setCa_name(String ca_name) {
            this.ca_name = ca_name;
        }

        public List<RepairAreaBean> getShdnames() {
            return shdnames;
        }

        public void setShdnames(List<RepairAreaBean> shdnames) {
            this.shdnames = shdnames;
        }

    }
}
