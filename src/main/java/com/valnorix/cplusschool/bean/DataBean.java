/*
 * Holds a list of NJBean items in the grade field, which is read and replaced as a whole through
 * one getter and setter.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

public class DataBean implements Serializable {
    private List<NJBean> grade;

    public List<NJBean> getGrade() {
        return grade;
    }

    public void setGrade(List<NJBean> grade) {
        this.grade = grade;
    }
}
