/*
 * Specializes BaseBean with ClassTestBean as its type argument and adds no members.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import com.valnorix.cplusschool.bean.BaseBean;

public class ClassTestDataBean extends BaseBean<ClassTestBean> {
}
