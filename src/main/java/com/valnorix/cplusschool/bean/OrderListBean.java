/*
 * Getters only, so the five strings are filled solely through the fields by deserialization and no
 * code can change them afterwards.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A package order of the user (my orders): number, package, price, state (0 unpaid, 1 paid, 2 closed), time.
 */
public class OrderListBean implements Serializable {
    private String orderNo;
    private String packageName;
    private String price;
    /**
     * A String, so compare "0", "1" or "2" as text; any other value matches none of them.
     */
    private String state;
    private String createTime;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrice() {
        return price;
    }

    public String getState() {
        return state;
    }

    public String getCreateTime() {
        return createTime;
    }
}
