/*
 * Binds BaseListBean to ClassTypeBean so the class-list response can be parsed by class.
 */
package com.valnorix.cplusschool.safecampus.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class ClassTypeListBean extends BaseListBean<ClassTypeBean> {}
