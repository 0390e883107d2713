/*
 * Serializable holder for one row of the student list, with a getter and setter per field. The
 * list activity's response handler fills each field from the reply keys of the same names, its
 * adapter reads name, bjm, sex, probability and yxgl, and its row click reads sno.
 */
package com.valnorix.cplusschool.excellentStudent.bean;

import java.io.Serializable;

public class ExcellentStudentBean implements Serializable {

    private String name;
    private String probability;
    private String bjh;
    private String bjm;
    /**
     * The list adapter shows the first sex label only when this is 1.
     */
    private int sex;
    private String sno;
    private String yxgl;

    public String getBjh() {
        return bjh;
    }

    public String getBjm() {
        return bjm;
    }

    public String getName() {
        return name;
    }

    public String getProbability() {
        return probability;
    }

    public int getSex() {
        return sex;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setBjh(String bjh) {
        this.bjh = bjh;
    }

    public void setBjm(String bjm) {
        this.bjm = bjm;
    }

    public String getSno() {
        return sno;
    }

    public String getYxgl() {
        return yxgl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYxgl(String yxgl) {
        this.yxgl = yxgl;
    }
}
