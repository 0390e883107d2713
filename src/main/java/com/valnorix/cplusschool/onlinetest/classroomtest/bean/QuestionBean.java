/*
 * Holds one entry by et_id and et_name, together with integer counts for the total, simple, medium
 * and difficult questions and an inputNum value. It is Serializable and is the element type of
 * QuestionListBean.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {
    private String et_id;
    private String et_name;
    /**
     * All the counts are primitive ints that read 0 until set. Setters store any value, negatives
     * included, and nothing here checks that num_total equals the sum of the other three counts.
     */
    private int inputNum;
    private int num_difficult;
    private int num_medium;
    private int num_simple;
    private int num_total;

    public String getEt_id() {
        return et_id == null ? "" : et_id;
    }

    public String getEt_name() {
        return et_name == null ? "" : et_name;
    }

    public int getInputNum() {
        return inputNum;
    }

    public int getNum_difficult() {
        return num_difficult;
    }

    public int getNum_medium() {
        return num_medium;
    }

    public int getNum_simple() {
        return num_simple;
    }

    public int getNum_total() {
        return num_total;
    }

    public void setEt_id(String et_id) {
        this.et_id = et_id;
    }

    public void setEt_name(String et_name) {
        this.et_name = et_name;
    }

    public void setInputNum(int inputNum) {
        this.inputNum = inputNum;
    }

    public void setNum_difficult(int num_difficult) {
        this.num_difficult = num_difficult;
    }

    public void setNum_medium(int num_medium) {
        this.num_medium = num_medium;
    }

    public void setNum_simple(int num_simple) {
        this.num_simple = num_simple;
    }

    public void setNum_total(int num_total) {
        this.num_total = num_total;
    }
}
