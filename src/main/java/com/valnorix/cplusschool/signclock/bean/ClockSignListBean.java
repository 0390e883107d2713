/*
 * Specializes BaseListBean to hold ClockSignBean clock-in records.
 */
package com.valnorix.cplusschool.signclock.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class ClockSignListBean extends BaseListBean<ClockSignBean> {
    
}
