/*
 * Specializes BaseListBean to carry CourseBean elements, with no added members.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class CourseListBean extends BaseListBean<CourseBean> {
}
