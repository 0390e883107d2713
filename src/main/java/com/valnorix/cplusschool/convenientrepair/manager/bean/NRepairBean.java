/*
 * Wraps a list of repair orders together with a url string. getUrl returns "" rather than null,
 * while getData may return null.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新版普通宿舍以及办公室报修
 */
public class NRepairBean implements Serializable {

    private List<RepairBean> data;
    private String url;

    public List<RepairBean> getData() {
        return data;
    }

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
