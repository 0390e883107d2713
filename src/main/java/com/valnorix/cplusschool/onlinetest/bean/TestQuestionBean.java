/*
 * Describes one question as a row of test_question_bean. It holds the question's id, group name,
 * question type, text, minimum and maximum number of choices, score and attachment path, plus its
 * place within a group as nowCount of totalCount. Its items live in questionData, a LiteOrm
 * one-to-many list of TestQuestionDataBean, and TestQuestionTypeBean in turn holds a list of these
 * questions. The String getters replace null with an empty string, while the list getter returns
 * the stored reference as is.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 试题实例
 */
@Table("test_question_bean")
public class TestQuestionBean implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;                   //        numeric   自增长主键id
    private String kpName;//       String   所属分组
    /**
     * mQuestionTypeId and questionTypeId are separate fields with separate accessors, and setting
     * one never changes the other.
     */
    private int mQuestionTypeId; // 题目分组的ID
    /**
     * Nothing here keeps nowCount within totalCount; both values are set by callers and returned
     * as stored.
     */
    private int nowCount; // 在一组题目中第几道题目
    private int totalCount; //在一个分组中总共有多少道题目
    private int questionId; //           numeric    题目ID
    private int questionTypeId;//       题目类型ID
    private String questionTypeName;//       String   题目类型
    private String questionContent;//       String   题目类型描述
    /**
     * minSelect and maxSelect are plain ints, with no check that the minimum is at most the
     * maximum.
     */
    private int minSelect;//       numeric   最少选择个数
    private int maxSelect;//       numeric   最多选择个数
    /**
     * Float score, so fractional points are kept; it reads 0.0 when unset.
     */
    private float questionScore;
    private String attachmentPath;
    /**
     * OneToMany makes LiteOrm store each TestQuestionDataBean in its own table and link it to this
     * question row.
     */
    @Mapping(Relation.OneToMany)
    private ArrayList<TestQuestionDataBean> questionData;    //题目数据

    public String getAttachmentPath() {
        return attachmentPath==null?"":attachmentPath;
    }
    public int getId() {
        return id;
    }

    public String getKpName() {
        return kpName==null?"":kpName;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public int getMinSelect() {
        return minSelect;
    }

    public int getNowCount() {
        return nowCount;
    }

    public String getQuestionContent() {
        return questionContent==null?"":questionContent;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up in this bean; it is
     * null when nothing was ever set.
     */
    public ArrayList<TestQuestionDataBean> getQuestionData() {
        return questionData;
    }

    public int getQuestionId() {
        return questionId;
    }

    public float getQuestionScore() {
        return questionScore;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public String getQuestionTypeName() {
        return questionTypeName==null?"":questionTypeName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getmQuestionTypeId() {
        return mQuestionTypeId;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKpName(String kpName) {
        this.kpName = kpName;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setMinSelect(int minSelect) {
        this.minSelect = minSelect;
    }

    public void setNowCount(int nowCount) {
        this.nowCount = nowCount;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    /**
     * Stores the given list reference itself, so the caller and this bean share one list
     * afterwards.
     */
    public void setQuestionData(ArrayList<TestQuestionDataBean> questionData) {
        this.questionData = questionData;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setQuestionScore(float questionScore) {
        this.questionScore = questionScore;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setmQuestionTypeId(int mQuestionTypeId) {
        this.mQuestionTypeId = mQuestionTypeId;
    }
}
