/*
 * First level of the area tree; its children list holds second-level nodes, and id and name come
 * from AreaTypeBean.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;
import java.util.List;

public class AreaTypeOneBean extends AreaTypeBean implements Serializable {

    private List<AreaTypeTwoBean> children;

    public List<AreaTypeTwoBean> getChildren() {
        return children;
    }

    public void setChildren(List<AreaTypeTwoBean> children) {
        this.children = children;
    }
}
