/*
 * Same shape as the single-record answer but with data as a List; code and msg can only be filled
 * through the fields, and data may be swapped by setData. Because code is an int, a missing code
 * reads as 0.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The list answer of the campus API: {code, msg, data:[...]}, the list typed by the subclass.
 */
public class BaseListBean<T> implements Serializable {
    private int code;
    private String msg;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
