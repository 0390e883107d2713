/*
 * Serializable entry for one person in a review group. It holds the name and sutno, pinyin forms
 * for sorting and section headers, the sfsq applied flag, two position ints and a mutable checked
 * flag. Equality uses only name and sutno, which lets ReviewAdapter match people across reloads.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean;

import android.support.annotation.RequiresApi;

import java.io.Serializable;
import java.util.Objects;

/**
 * 组人员
 */
public class GroupPersonBean implements Serializable {
    private String name;
    private String sutno;
    private String XMPY;
    private String PinYin;
    private String PinYinHeadChar;
    /**
     * ReviewAdapter takes the first character of this value as the section letter, so it must be
     * set and non-empty before the person is shown.
     */
    private String FirstPinYin;
    private String des;
    /**
     * When this is 1, ReviewAdapter hides the checkbox and shows the applied marker instead.
     */
    private int sfsq;//是否申请 0 未 1申请过
    private int pos;//位置 place
    private int selpos;//位置 select place
    /**
     * Selection state. ReviewAdapter sets it to true for anyone found in its checkedPersons list.
     */
    private boolean isChecked;

    /**
     * Leaves every field null, 0 or false until the setters are called.
     */
    public GroupPersonBean() {
    }

    /**
     * java.util.Objects only exists from API level 19, hence the annotation.
     */
    @RequiresApi(api = 19)
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to a
        // GroupPersonBean.
        if (o == null || GroupPersonBean.class != o.getClass()) return false;
        GroupPersonBean that = (GroupPersonBean) o;
        // Identity is name plus sutno. The checked flag does not affect equality, so contains()
        // lookups in ReviewAdapter match regardless of selection state.
        return Objects.equals(name, that.name) &&
                Objects.equals(sutno, that.sutno);
    }

    public String getDes() {
        return des;
    }

    public String getFirstPinYin() {
        return FirstPinYin;
    }

    public String getName() {
        return name;
    }

    public String getPinYin() {
        return PinYin;
    }

    public String getPinYinHeadChar() {
        return PinYinHeadChar;
    }

    public int getPos() {
        return pos;
    }

    public int getSelpos() {
        return selpos;
    }

    public int getSfsq() {
        return sfsq;
    }

    public String getSutno() {
        return sutno;
    }

    public String getXMPY() {
        return XMPY;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setFirstPinYin(String firstPinYin) {
        FirstPinYin = firstPinYin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinYin(String pinYin) {
        PinYin = pinYin;
    }

    public void setPinYinHeadChar(String pinYinHeadChar) {
        PinYinHeadChar = pinYinHeadChar;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSelpos(int selpos) {
        this.selpos = selpos;
    }

    public void setSfsq(int sfsq) {
        this.sfsq = sfsq;
    }

    public void setSutno(String sutno) {
        this.sutno = sutno;
    }

    public void setXMPY(String XMPY) {
        this.XMPY = XMPY;
    }

    /**
     * Sets only the name, sutno and des. The pinyin fields stay null until set, and ReviewAdapter
     * reads FirstPinYin when it binds a row.
     */
    public GroupPersonBean(String name, String sutno, String des) {
        this.name = name;
        this.sutno = sutno;
        this.des = des;
    }

    /**
     * Identity fields only. This is enough for equals() matching, but not for display, because
     * FirstPinYin stays null.
     */
    public GroupPersonBean(String name, String sutno) {
        this.name = name;
        this.sutno = sutno;
    }

}
