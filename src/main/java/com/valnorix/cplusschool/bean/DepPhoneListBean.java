package com.valnorix.cplusschool.bean;

/*****************
 * 通讯录独立列表bean
 *****************/
public class DepPhoneListBean extends BaseListBean<DepartmentBean> {

}
