/*
 * Two plain strings with getters and setters; nothing in the bean records whether it is a
 * province, city or district, so that comes from where the caller uses it.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A province, city or district: its area code and name.
 */
public class CityBean implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
