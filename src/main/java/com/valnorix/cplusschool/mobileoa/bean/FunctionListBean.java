/*
 * Wraps a list of FunctionBean under content; the getter returns the stored list itself, which is
 * null until set.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class FunctionListBean implements Serializable {


    private List<FunctionBean> content;

    public List<FunctionBean> getContent() {
        return content;
    }

    public void setContent(List<FunctionBean> content) {
        this.content = content;
    }

}
