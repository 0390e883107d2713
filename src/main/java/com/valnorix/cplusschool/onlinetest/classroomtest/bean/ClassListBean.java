/*
 * Specializes BaseListBean to carry ClassBean elements and adds no members of its own.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class ClassListBean extends BaseListBean<ClassBean>{

}
