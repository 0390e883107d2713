/*
 * Generic serializable envelope of a raw status string and one typed content object; content
 * serializes only if T itself is serializable.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * The OA/repair service envelope {status, content} whose content is one object (OABaseListBean holds a list).
 */
public class OABaseBean<T> implements Serializable {

    private String status;
    private T content;

    public String getStatus() {
        return status;
    }

    public T getContent() {
        return content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
