/*
 * A single string behind a getter and setter; typename is null until set, and nothing here trims
 * or checks it.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A customer type of the type list: its name.
 */
public class CustType implements Serializable {
    private String typename;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
