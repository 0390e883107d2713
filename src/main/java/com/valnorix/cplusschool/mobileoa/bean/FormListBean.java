/*
 * Binds OABaseListBean's T to FormBean, giving a status plus a list of FormBean items.
 */
package com.valnorix.cplusschool.mobileoa.bean;

public class FormListBean extends OABaseListBean<FormBean> {
}
