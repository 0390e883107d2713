/*
 * Holds one user evaluation as received: its time, text, star score kept as a String, evaluator
 * name and a list of image addresses. Getters return the stored values unchanged, so any of them
 * may be null.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户评价信息
 */
public class AnswerBean implements Serializable {
    private String answertime;// "评价时间",
    private String rai_answer;// "评价内容",
    private String re_score;// "星级评分",
    private String xm;// "姓名"
    private ArrayList<String> urls;// 图片地址

    public String getAnswertime() {
        return answertime;
    }

    public String getRai_answer() {
        return rai_answer;
    }

    public String getRe_score() {
        return re_score;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public String getXm() {
        return xm;
    }

    public void setAnswertime(String answertime) {
        this.answertime = answertime;
    }

    public void setRai_answer(String rai_answer) {
        this.rai_answer = rai_answer;
    }

    public void setRe_score(String re_score) {
        this.re_score = re_score;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller show through
     * getUrls.
     */
    public void setUrls(ArrayList<String> carlst) {
        this.urls = carlst;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
