/*
 * Stores one answer option of a question as a row of the test_option_bean table through LiteOrm.
 * The row keeps the option's code, text and image, whether the user has checked it, and whether it
 * is a correct answer. Options are reached through the options list of TestQuestionDataBean, and
 * the String getters turn null into an empty string.
 */
package com.valnorix.cplusschool.onlinetest.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 考试选项实体
 */
@Table("test_option_bean")
public class TestOptionBean implements Serializable {
    /**
     * LiteOrm assigns the id on insert, so a new option reads 0 until it is saved.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private String qcode;//        String   选项编号
    private String option;//       String   选项内容
    private String img;//    String   选项内容图片
    /**
     * Selection state is a field of the bean, so it is stored with the row and kept through
     * serialization.
     */
    private boolean isCheck;//点击选中
    private boolean isRightAnswer;

    /**
     * Prints the raw fields, so an unset String shows as null here even though its getter returns
     * an empty string.
     */
    @Override
    public String toString() {
        return "TestOptionBean{" +
                "id=" + id +
                ", qcode='" + qcode + '\'' +
                ", option='" + option + '\'' +
                ", img='" + img + '\'' +
                ", isCheck=" + isCheck +
                ", isRightAnswer=" + isRightAnswer +
                '}';
    }

    public int getId() {
        return id;
    }

    public String getQcode() {
        return qcode==null?"":qcode;
    }

    public String getOption() {
        return option==null?"":option;
    }

    public String getImg() {
        return img==null?"":img;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQcode(String qcode) {
        this.qcode = qcode;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isRightAnswer() {
        return isRightAnswer;
    }

    public void setRightAnswer(boolean rightAnswer) {
        isRightAnswer = rightAnswer;
    }
}
