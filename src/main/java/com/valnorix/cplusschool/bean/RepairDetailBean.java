/*
 * Specializes BaseBean to RepairInfoBean and adds no members of its own.
 */
package com.valnorix.cplusschool.bean;

public class RepairDetailBean extends BaseBean<RepairInfoBean> {
    
}
