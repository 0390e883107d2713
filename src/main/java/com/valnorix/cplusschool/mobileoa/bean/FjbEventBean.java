/*
 * Carries two strings, fiName and fjbStr, whose getters turn null into an empty string, so callers
 * never receive null.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class FjbEventBean implements Serializable {
    private String fiName;
    private String fjbStr;

    public String getFiName() {
        return fiName == null ? "" : fiName;
    }

    public String getFjbStr() {
        return fjbStr == null ? "" : fjbStr;
    }

    public void setFiName(String fiName) {
        this.fiName = fiName;
    }

    public void setFjbStr(String fjbStr) {
        this.fjbStr = fjbStr;
    }
}
