package com.valnorix.cplusschool.signclock.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 实时统计bean
 */
public class RealTimeStatisticsListBean extends BaseListBean<RealTimeStatisticsBean> {
}
