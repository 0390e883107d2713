/*
 * Binds BaseListBean to StudentBean and adds no members of its own.
 */
package com.valnorix.cplusschool.leaveSchool.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class StudentListBean extends BaseListBean<StudentBean> {
}
