/*
 * Wraps a status string and a ContentBean holding two lists of DepartAndRankBean; getStatus maps
 * null to an empty string and the list getters map null to an empty list.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartAndRankListBean implements Serializable {
    private ContentBean content;
    private String status;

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

    public static class ContentBean implements Serializable {
        private List<DepartAndRankBean> depdata;
        private List<DepartAndRankBean> posdata;

        public List<DepartAndRankBean> getDepdata() {
            // A null field yields a new ArrayList on each call that is never stored back, so
            // getDepdata().add(x) on an unset list is lost; use setDepdata to keep items.
            return depdata == null ? new ArrayList<>() : depdata;
        }

        public List<DepartAndRankBean> getPosdata() {
            return posdata == null ? new ArrayList<>() : posdata;
        }

        public void setDepdata(List<DepartAndRankBean> depdata) {
            this.depdata = depdata;
        }

        public void setPosdata(List<DepartAndRankBean> posdata) {
            this.posdata = posdata;
        }
    }
}
