/*
 * Specializes BaseListBean so that its list elements are TestOnLineBean exams.
 */
package com.valnorix.cplusschool.onLineTestSystem.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class TestOnLineListBean extends BaseListBean<TestOnLineBean>{
}
