/*
 * Pairs a group name with its list of UserInfoBean entries, plus an optional remarks string.
 */
package com.valnorix.cplusschool.IM.beans;

import java.util.List;

/***
 * 分组bean类
 */
public class Group {

    private String groupName;
    private String remarks;
    private List<UserInfoBean> users;

    /**
     * Keeps the given list itself, not a copy, so later changes to it show through getUsers;
     * remarks stays null until setRemarks is called.
     */
    public Group(String groupName, List<UserInfoBean> users) {
        this.groupName = groupName;
        this.users = users;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<UserInfoBean> getUsers() {
        return users;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUsers(List<UserInfoBean> users) {
        this.users = users;
    }
}
