/*
 * Serializable payload for submitting answers: an int typeTo code (1 for the jump from the
 * answering screen to submit), the answers as one string, and a list of question beans. Accessors
 * store and return values as given.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;

import java.io.Serializable;
import java.util.List;

/**
 * 提交答案
 */

public class SubmitAnswerEvent implements Serializable {
    /**
     * 跳转界面
     * 1 为从答题界面 跳  提交
     */
    private int typeTo;
    /**
     * 提交的答案
     */
    private String answers;

    //绘画答案
    private List<TestQuestionDataBean> answList;

    public List<TestQuestionDataBean> getAnswList() {
        return answList;
    }

    /**
     * Never returns null: an answers value that was never set comes back as an empty string.
     */
    public String getAnswers() {
        return answers == null ? "" : answers;
    }

    public int getTypeTo() {
        return typeTo;
    }

    public void setAnswList(List<TestQuestionDataBean> answList) {
        this.answList = answList;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public void setTypeTo(int typeTo) {
        this.typeTo = typeTo;
    }
}
