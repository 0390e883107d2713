/*
 * Adds a children list of FriendRankBean entries to a ranking row. The list stays null until set.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import java.util.List;

public class FriendRankListBean extends FriendRankBean {
    private List<FriendRankBean> children;

    public List<FriendRankBean> getChildren() {
        return children;
    }

    public void setChildren(List<FriendRankBean> children) {
        this.children = children;
    }
}
