/*
 * Generic wrapper pairing a status string with a List<T> content; FormListBean fixes T to
 * FormBean. The list is stored and returned by reference, so callers share it with this object.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class OABaseListBean<T> implements Serializable {

    private String status;
    private List<T> content;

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
