/*
 * Serializable wrapper around one list of ShortMessageSelDepBean nodes; the list is returned as
 * stored and stays null until set.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import java.io.Serializable;
import java.util.List;

public class ShortMessageTypeListBean implements Serializable{
    private List<ShortMessageSelDepBean> data;

    public List<ShortMessageSelDepBean> getData() {
        return data;
    }

    public void setData(List<ShortMessageSelDepBean> data) {
        this.data = data;
    }
}
