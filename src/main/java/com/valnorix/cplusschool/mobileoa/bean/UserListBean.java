/*
 * Wraps a status string and a UserBean list behind getters that never return null.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserListBean implements Serializable {

    private String status;
    private List<UserBean> content;

    public List<UserBean> getContent() {
        // When content is null, each call returns a fresh empty ArrayList, so items added to it
        // are not kept; store a list with setContent first.
        return content == null ? new ArrayList<UserBean>() : content;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setContent(List<UserBean> content) {
        this.content = content;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
