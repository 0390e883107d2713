/*
 * Wraps a list of TopFunctionBean entries in the field content, returned as stored and null until
 * set.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class TopFunctionListBean implements Serializable {

    private List<TopFunctionBean> content;

    public List<TopFunctionBean> getContent() {
        return content;
    }

    public void setContent(List<TopFunctionBean> content) {
        this.content = content;
    }
}
