/*
 * Fixes BaseListBean's element type to CommonBean.
 */
package com.valnorix.cplusschool.bean;

public class CommonListBean extends BaseListBean<CommonBean> {
}
