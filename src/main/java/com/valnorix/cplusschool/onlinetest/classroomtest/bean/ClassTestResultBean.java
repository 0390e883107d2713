/*
 * Holds one test result row and maps it, through LiteOrm annotations, to the table
 * class_test_result_bean. All six fields are strings whose getters return "" in place of null.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("class_test_result_bean")
public class ClassTestResultBean implements Serializable {
    private String className;
    private String college;
    private String myPoint;
    /**
     * BY_MYSELF means LiteOrm does not generate this key, so the caller must set st_id before the
     * row is saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String st_id;
    private String stuNum;
    private String xm;


    public String getClassName() {
        return className == null ? "" : className;
    }

    public String getCollege() {
        return college == null ? "" : college;
    }

    public String getMyPoint() {
        return myPoint == null ? "" : myPoint;
    }

    public String getSt_id() {
        return st_id == null ? "" : st_id;
    }

    public String getStuNum() {
        return stuNum == null ? "" : stuNum;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }
    public void setClassName(String className) {
        this.className = className;
    }
    public void setCollege(String college) {
        this.college = college;
    }
    /**
     * The parameter names differ from the fields. Here the value goes into myPoint, and in
     * setStuNum it goes into stuNum; both are kept as text.
     */
    public void setMyPoint(String stdt_point) {
        this.myPoint = stdt_point;
    }
    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }
    public void setStuNum(String stdt_yhbh) {
        this.stuNum = stdt_yhbh;
    }
    public void setXm(String xm) {
        this.xm = xm;
    }
}
