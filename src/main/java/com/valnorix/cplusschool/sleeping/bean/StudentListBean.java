/*
 * Sets BaseListBean's element type to StudentBean and adds no members of its own.
 */
package com.valnorix.cplusschool.sleeping.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class StudentListBean extends BaseListBean<StudentBean>{

}
