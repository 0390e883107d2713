/*
 * Serializable pair of strings for one academic term, a code and a name, kept exactly as set with
 * no validation.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class TermBean implements Serializable {
    private String XNXQDM;//学年学期代码
    private String XNXQMC;//学年学期名称

    public String getXNXQDM() {
        return XNXQDM;
    }

    public String getXNXQMC() {
        return XNXQMC;
    }

    public void setXNXQDM(String XNXQDM) {
        this.XNXQDM = XNXQDM;
    }

    public void setXNXQMC(String XNXQMC) {
        this.XNXQMC = XNXQMC;
    }
}
