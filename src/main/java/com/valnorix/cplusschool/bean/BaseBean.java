/*
 * code and msg have no setters, so only deserialization through the fields can fill them, while
 * data alone can be replaced afterwards; code is a String here, unlike the int of the list answer.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * The single-record answer of the campus API: {code, msg, data:{...}}, the record typed by the
 * subclass.
 */
public class BaseBean<T> implements Serializable {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
