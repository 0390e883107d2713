package com.valnorix.cplusschool.stationnews.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

/**
 * 收件人信息列表
 */
public class StationNewsAddresseeListBean extends BaseListBean<StationNewsAddresseeBean> {
}
