/*
 * Second level of the area tree; its children are plain AreaTypeBean leaves, the third and last
 * level of nesting.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;
import java.util.List;

public class AreaTypeTwoBean extends AreaTypeBean implements Serializable {

    private List<AreaTypeBean> children;

    public List<AreaTypeBean> getChildren() {
        return children;
    }

    public void setChildren(List<AreaTypeBean> children) {
        this.children = children;
    }
}
