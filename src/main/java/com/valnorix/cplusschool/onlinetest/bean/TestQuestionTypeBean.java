/*
 * Groups questions by type as a row of test_question_type_bean, holding the type id, name and
 * description plus a LiteOrm one-to-many list of TestQuestionBean. It sits at the top of the chain
 * from type to question to item to option. Its String getters give an empty string in place of
 * null.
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
 * 试题类型实体
 */
@Table("test_question_type_bean")
public class TestQuestionTypeBean implements Serializable{
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;  //自增长主键ID
    private int questionTypeId;//       题目类型ID
    private String questionTypeName;//       String   题目类型
    private String questionContent;//       String   题目类型描述
    /**
     * LiteOrm links each TestQuestionBean row to this type row. The getter hands out this same
     * list, which is null when never set.
     */
    @Mapping(Relation.OneToMany)
    private ArrayList<TestQuestionBean> questions ; //题目分组

    public int getId() {
        return id;
    }

    public String getQuestionContent() {
        return questionContent==null?"":questionContent;
    }

    public int getQuestionTypeId() {
        return questionTypeId;
    }

    public String getQuestionTypeName() {
        return questionTypeName==null?"":questionTypeName;
    }

    public ArrayList<TestQuestionBean> getQuestions() {
        return questions;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setQuestionTypeId(int questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public void setQuestions(ArrayList<TestQuestionBean> questions) {
        this.questions = questions;
    }
}
