/*
 * Specializes BaseListBean to RepairInfoBean and adds no members of its own.
 */
package com.valnorix.cplusschool.bean;

public class RepairListBean extends BaseListBean<RepairInfoBean> {
}
