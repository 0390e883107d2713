/*
 * Serializable wrapper holding a list of RepairBean records together with a url string.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import java.io.Serializable;
import java.util.List;

public class NRepairBean implements Serializable {

    private List<RepairBean> data;
    private String url;

    public List<RepairBean> getData() {
        return data;
    }

    /**
     * Returns "" instead of null; getData has no such default and can return null.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setData(List<RepairBean> data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
