/*
 * Generic response envelope pairing a status string with a list of items. Subclasses such as
 * AreaListBean and RepairListBean fix the item type. Both fields stay null until set.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 列表返回的基类
 *
 */
public class BaseListBean<T> implements Serializable {
    private List<T> content;
    private String status;

    public List<T> getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
