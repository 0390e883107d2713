/*
 * Holds one exam question: its content, raw options string, parsed option list, question-type id
 * and name, paper and exam ids, state and score. String getters return an empty string instead of
 * null, but getData returns the list as stored.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import java.io.Serializable;
import java.util.List;

public class TestQuestionBean implements Serializable {
    //问题bean
    private int li_id;//表示题目id==ai_id
    private String li_content; //表示题目内容
    private int ai_id;  //标识题目id
    private String ai_options; //标识选项内容
    private String li_subjectid;
    /**
     * Uses the same codes as acb_state in TestOnLineBean.
     */
    private int acb_state;   //考试状态(0未完成1已开始2已完成3考试超时)
    private String tpi_id; //答案试卷id
    private String eqt_name; //题目所在定义规则中的题目类型
    private int eqt_id;  //题目所在定义规则中的id
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getEqt_id() {
        return eqt_id;
    }

    public void setEqt_id(int eqt_id) {
        this.eqt_id = eqt_id;
    }

    public int getLi_id() {
        return li_id;
    }

    /**
     * Reads acb_id, which is declared further down. Java allows a method to use a field declared
     * later.
     */
    public String getAcb_id() {
        return acb_id == null ? "" : acb_id;
    }

    public int getAcb_state() {
        return acb_state;
    }

    public int getAi_id() {
        return ai_id;
    }

    public String getAi_options() {
        return ai_options == null ? "" : ai_options;
    }

    public String getLi_content() {
        return li_content == null ? "" : li_content;
    }

    public String getLi_subjectid() {
        return li_subjectid == null ? "" : li_subjectid;
    }

    public void setLi_id(int li_id) {
        this.li_id = li_id;
    }

    public void setAcb_id(String acb_id) {
        this.acb_id = acb_id;
    }

    public void setAcb_state(int acb_state) {
        this.acb_state = acb_state;
    }

    public void setAi_id(int ai_id) {
        this.ai_id = ai_id;
    }

    public void setAi_options(String ai_options) {
        this.ai_options = ai_options;
    }

    public void setLi_content(String li_content) {
        this.li_content = li_content;
    }

    public void setLi_subjectid(String li_subjectid) {
        this.li_subjectid = li_subjectid;
    }


    /**
     * Stays null until setData is called, so callers must check it before iterating.
     */
    private List<TestOptionBean> data;

    public String getTpi_id() {
        return tpi_id == null ? "" : tpi_id;
    }

    public void setTpi_id(String tpi_id) {
        this.tpi_id = tpi_id;
    }

    public List<TestOptionBean> getData() {
        return data;
    }

    public void setData(List<TestOptionBean> data) {
        this.data = data;
    }

    /**
     * The score is kept as a string, and getScore returns an empty string when none was set.
     */
    private String score; //分数
    private String acb_id; //考试id

    public String getScore() {
        return score == null ? "" : score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getEqt_name() {
        return eqt_name == null ? "" : eqt_name;
    }

    public void setEqt_name(String eqt_name) {
        this.eqt_name = eqt_name;
    }
}
