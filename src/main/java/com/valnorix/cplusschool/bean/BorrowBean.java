/*
 * Holds one borrowing record as six upper-case string fields, including the lend and return dates,
 * plus an isRemind flag for reminders.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * 图书借阅
 */

public class BorrowBean implements Serializable{
    /**
     * The dates are plain Strings, so comparing or scheduling by them needs parsing first. A null
     * date means it was never set.
     */
    private String LEND_DATE;
    private String M_AUTHOR;
    private String M_PUBLISHER;
    private String M_TITLE;
    private String NORM_RET_DATE;
    private String PROP_NO;
    //是否设置了提醒
    private boolean isRemind;

    /**
     * The accessor pair is isRemind() and setRemind(), so JavaBeans naming sees the property as
     * remind, not isRemind.
     */
    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public String getLEND_DATE() {
        return LEND_DATE;
    }

    public String getM_AUTHOR() {
        return M_AUTHOR;
    }

    public String getM_PUBLISHER() {
        return M_PUBLISHER;
    }

    public String getM_TITLE() {
        return M_TITLE;
    }

    public String getNORM_RET_DATE() {
        return NORM_RET_DATE;
    }

    public String getPROP_NO() {
        return PROP_NO;
    }

    public void setLEND_DATE(String LEND_DATE) {
        this.LEND_DATE = LEND_DATE;
    }

    /**
     * These setters assign the field without using this, because the parameter names differ in
     * case from the fields.
     */
    public void setM_AUTHOR(String m_AUTHOR) {
        M_AUTHOR = m_AUTHOR;
    }

    public void setM_PUBLISHER(String m_PUBLISHER) {
        M_PUBLISHER = m_PUBLISHER;
    }

    public void setM_TITLE(String m_TITLE) {
        M_TITLE = m_TITLE;
    }

    public void setNORM_RET_DATE(String NORM_RET_DATE) {
        this.NORM_RET_DATE = NORM_RET_DATE;
    }

    public void setPROP_NO(String PROP_NO) {
        this.PROP_NO = PROP_NO;
    }
}
