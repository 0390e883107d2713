/*
 * Pairs a status string with a list of AccessoryBean records; both getters return the stored
 * value, so either can be null when unset.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class FilesListBean implements Serializable {
    private String status;
    private List<AccessoryBean> content;

    public List<AccessoryBean> getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(List<AccessoryBean> content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
