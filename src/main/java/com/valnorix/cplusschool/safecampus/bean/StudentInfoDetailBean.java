package com.valnorix.cplusschool.safecampus.bean;

import com.valnorix.cplusschool.bean.BaseBean;

/**
 *  学生详细信息实体类
 */
public class StudentInfoDetailBean extends BaseBean<StudentInfoBean> {
}
