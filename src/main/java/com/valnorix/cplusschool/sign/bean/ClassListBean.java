package com.valnorix.cplusschool.sign.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 列表实体类
 */
public class ClassListBean extends BaseListBean<ClassBean> {
}
