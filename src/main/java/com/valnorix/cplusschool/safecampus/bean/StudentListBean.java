package com.valnorix.cplusschool.safecampus.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 学生列表实体类
 */
public class StudentListBean extends BaseListBean<StudentBean> {
}
