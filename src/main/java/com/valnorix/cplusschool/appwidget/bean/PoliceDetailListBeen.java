/*
 * Concrete BaseListBean type whose items are PoliceDatailBeen, declaring no members of its own.
 */
package com.valnorix.cplusschool.appwidget.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class PoliceDetailListBeen extends BaseListBean<PoliceDatailBeen> {
}
