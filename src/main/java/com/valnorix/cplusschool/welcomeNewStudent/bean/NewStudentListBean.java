/*
 * Binds BaseListBean to NewStudentBean elements and adds no members.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class NewStudentListBean extends BaseListBean<NewStudentBean>{
}
