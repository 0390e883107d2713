/*
 * Binds OABaseListBean's type parameter to FieldBean and adds no members.
 */
package com.valnorix.cplusschool.mobileoa.bean;

public class FieldListBean extends OABaseListBean<FieldBean> {
}
