/*
 * Pairs two insertion-ordered maps keyed by String, one of Integer counts and one of UserBean
 * values, and nothing here ties their keys together.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SelectUserBean implements Serializable{
    /**选择的人员的个数*/
    private LinkedHashMap<String, Integer> selectCount;
    /**选择的人员的内容*/
    private LinkedHashMap<String, UserBean> selectMap;

    /**
     * Both getters return the stored map itself, so edits made through them change this bean; each
     * returns null until set.
     */
    public LinkedHashMap<String, Integer> getSelectCount() {
        return selectCount;
    }

    public LinkedHashMap<String, UserBean> getSelectMap() {
        return selectMap;
    }

    public void setSelectCount(LinkedHashMap<String, Integer> selectCount) {
        this.selectCount = selectCount;
    }

    public void setSelectMap(LinkedHashMap<String, UserBean> selectMap) {
        this.selectMap = selectMap;
    }
}
