/*
 * Adds a UserBean list, of which the activity reads only the first, to the inherited SignBean
 * list.
 */
package com.valnorix.cplusschool.sign.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

import java.util.List;

public class StudentSignInfoBean extends BaseListBean<SignBean> {

    private List<UserBean> info;

    public List<UserBean>getInfo() {
        return info;
    }

    public void setInfo(List<UserBean> info) {
        this.info = info;
    }

}
