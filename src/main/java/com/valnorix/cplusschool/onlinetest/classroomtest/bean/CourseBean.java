/*
 * Holds a course as an id and name pair, both strings whose getters turn null into the empty
 * string. CourseListBean uses it as its element.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import java.io.Serializable;

public class CourseBean implements Serializable {
    private String ci_id;
    private String ci_name;

    public String getCi_id() {
        return ci_id == null ? "" : ci_id;
    }

    public String getCi_name() {
        return ci_name == null ? "" : ci_name;
    }

    public void setCi_id(String ci_id) {
        this.ci_id = ci_id;
    }

    public void setCi_name(String ci_name) {
        this.ci_name = ci_name;
    }
}
