/*
 * Concrete BaseListBean type whose items are KCBean, declaring no members of its own.
 */
package com.valnorix.cplusschool.appwidget.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class KCListBean extends BaseListBean<KCBean> {
}
