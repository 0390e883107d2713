/*
 * Holds one item of a question as a row of test_question_data_bean. It keeps the item's title and
 * title image, score, answer text, cloze answer, two position values and card position, plus
 * ansRight, which is saved in the dataBean_isRight column. The answer options form a LiteOrm
 * one-to-many list of TestOptionBean, and TestQuestionBean holds a list of these items. The String
 * getters return an empty string instead of null, while the options getter returns the stored list
 * itself.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 试题数据实例
 */
@Table("test_question_data_bean")
public class TestQuestionDataBean implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;                   //        numeric   自增长主键id
    private int questionDetailId;     //        numeric   题目详情ID
    private int questionTypeId;
    private String title;//            String   题目标题描述
    private String titleImg;
    /**
     * LiteOrm keeps the linked rows in test_option_bean, and the list reference is shared with
     * callers, not copied.
     */
    @Mapping(Relation.OneToMany)
    private ArrayList<TestOptionBean> options;        //选项列表
    private String questionAnswer;//            String   题目答案
    /**
     * onePosition and twoPosition are stored and returned without any range check.
     */
    private int onePosition;
    private int twoPosition;
    private float questionScore;
    private String clozeTestAnswer;//          完形填空答案
    private int cardID; //卡片于列表中的位置
    /**
     * The field is named ansRight but its column is dataBean_isRight, so hand-written queries must
     * use the column name.
     */
    @Column ("dataBean_isRight")
    private int ansRight;//该题目是否答对

    /**
     * Labels ansRight as isRight, and prints options through each TestOptionBean's toString, so
     * one call dumps the whole option list, or null if there is none. Unset Strings appear as
     * null.
     */
    @Override
    public String toString() {
        return "TestQuestionDataBean{" +
                "id=" + id +
                ", questionDetailId=" + questionDetailId +
                ", questionTypeId=" + questionTypeId +
                ", title='" + title + '\'' +
                ", titleImg='" + titleImg + '\'' +
                ", options=" + options +
                ", questionAnswer='" + questionAnswer + '\'' +
                ", onePosition=" + onePosition +
                ", twoPosition=" + twoPosition +
                ", questionScore=" + questionScore +
                ", clozeTestAnswer='" + clozeTestAnswer + '\'' +
                ", cardID=" + cardID +
                ", isRight=" + ansRight +
                '}';
    }
    public int getAnsRight() {
        return ansRight;
    }
    public int getCardID() {
        return cardID;
    }
    public String getClozeTestAnswer() {
        return clozeTestAnswer==null?"":clozeTestAnswer;
    }
    public int getId() {
        return id;
    }

    public int getOnePosition() {
        return onePosition;
    }

    /**
     * May be null when never set, since the field has no initial list.
     */
    public ArrayList<TestOptionBean> getOptions() {
        return options;
    }

    public String getQuestionAnswer() {
        return questionAnswer ==null?"": questionAnswer;
    }

    public int getQuestionDetailId() {
        return questionDetailId;
    }

    public float getQuestionScore() {
        return questionScore;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public String getTitle() {
        return title ==null?"": title;
    }

    public String getTitleImg() {
        return titleImg==null?"":titleImg;
    }

    public int getTwoPosition() {
        return twoPosition;
    }

    public void setAnsRight(int ansRight) {
        this.ansRight = ansRight;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public void setClozeTestAnswer(String clozeTestAnswer) {
        this.clozeTestAnswer = clozeTestAnswer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOnePosition(int onePosition) {
        this.onePosition = onePosition;
    }



    /**
     * Keeps the caller's list reference, so later edits to that list change this item too.
     */
    public void setOptions(ArrayList<TestOptionBean> options) {
        this.options = options;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }

    public void setQuestionDetailId(int questionDetailId) {
        this.questionDetailId = questionDetailId;
    }

    public void setQuestionScore(float questionScore) {
        this.questionScore = questionScore;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public void setTwoPosition(int twoPosition) {
        this.twoPosition = twoPosition;
    }
}
