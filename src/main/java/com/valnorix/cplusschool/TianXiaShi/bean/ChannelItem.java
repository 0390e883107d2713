/*
 * Holder for one channel with plain getters and setters and no checks. It is Serializable so it
 * can travel in an Intent or Bundle extra.
 */
package com.valnorix.cplusschool.TianXiaShi.bean;

import java.io.Serializable;

/**
 * A news channel (tag): id and name from the server, its order (ELITE), and whether the user
 * follows it (selected 1) or not (0).
 */
public class ChannelItem implements Serializable {
    private int id;
    private String name;
    private int orderId;
    /**
     * An Integer rather than an int, so it stays null until set; code that compares it with 1 or 0
     * must allow for null.
     */
    private Integer selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}
