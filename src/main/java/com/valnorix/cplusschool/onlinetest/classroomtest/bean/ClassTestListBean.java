/*
 * Specializes BaseListBean to carry ClassTestBean elements, adding nothing of its own.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class ClassTestListBean extends BaseListBean<ClassTestBean> {
}
