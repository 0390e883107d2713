/*
 * Gives BaseListBean a concrete type, with ChoiceBean as its element type.
 */
package com.valnorix.cplusschool.commonselectperson.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class ChoiceListBean extends BaseListBean<ChoiceBean> {
}
