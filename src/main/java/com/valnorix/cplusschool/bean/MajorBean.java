/*
 * Serializable holder of two string fields and a list of BanJiBean objects; the setter stores the
 * given list reference as is, so changes made through either side are shared.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

public class MajorBean implements Serializable {

    /**
     * Null until setClasses is called, so callers must check before iterating.
     */
    private List<BanJiBean> classes;

    private String zydm;

    private String zymc;

    public List<BanJiBean> getClasses() {
        return classes;
    }

    public String getZydm() {
        return zydm;
    }

    public String getZymc() {
        return zymc;
    }

    public void setClasses(List<BanJiBean> classes) {
        this.classes = classes;
    }

    public void setZydm(String zydm) {
        this.zydm = zydm;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }
}
