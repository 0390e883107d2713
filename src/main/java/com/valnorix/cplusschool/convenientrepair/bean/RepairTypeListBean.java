/*
 * Serializable response shape for a two-level list: a status string and ContentBean entries, each
 * with ra_name, ra_id and a list of ChildrenBean entries. ChildrenBean has the same two fields but
 * no children list, so the nesting stops at the second level.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import java.io.Serializable;
import java.util.List;

public class RepairTypeListBean implements Serializable {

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
     * Top-level entry; getChildren returns the stored list unchanged, so it is null when unset.
     */
    public static class ContentBean implements Serializable {

        private String ra_name;
        private String ra_id;
        private List<ChildrenBean> children;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public String getRa_name() {
            return ra_name;
        }

        public void setRa_name(String ra_name) {
            this.ra_name = ra_name;
        }

        public String getRa_id() {
            return ra_id;
        }

        public void setRa_id(String ra_id) {
            this.ra_id = ra_id;
        }

        /**
         * Second-level entry with only ra_name and ra_id, both strings.
         */
        public static class ChildrenBean implements Serializable{

            private String ra_name;
            private String ra_id;

            public String getRa_name() {
                return ra_name;
            }

            public void setRa_name(String ra_name) {
                this.ra_name = ra_name;
            }

            public String getRa_id() {
                return ra_id;
            }

            public void setRa_id(String ra_id) {
                this.ra_id = ra_id;
            }
        }
    }
}
