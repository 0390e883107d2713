/*
 * Specializes BaseListBean to TestBean and adds a single currenttime string, stored as received.
 */
package com.valnorix.cplusschool.bean;

public class TestListBean extends BaseListBean<TestBean> {
    private String currenttime;//数据更新时间

    public String getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
    }
}
