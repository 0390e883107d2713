package com.valnorix.cplusschool.signclock.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 部门考勤列表
 */
public class DepartStatisticsListBean extends BaseListBean<DepartStatisticsBean> {

}
