/*
 * Binds BaseListBean to DynamicBean elements and adds no members.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class DynamicListBean extends BaseListBean<DynamicBean>{
}
