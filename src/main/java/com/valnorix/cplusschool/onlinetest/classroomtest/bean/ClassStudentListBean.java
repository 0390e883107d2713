/*
 * Specializes BaseListBean to carry ClassStudentBean elements and declares nothing else.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class ClassStudentListBean extends BaseListBean<ClassStudentBean> {

}
