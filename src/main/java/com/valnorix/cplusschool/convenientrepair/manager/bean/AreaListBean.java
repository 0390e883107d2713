package com.valnorix.cplusschool.convenientrepair.manager.bean;

/**
 * 申请保修区域 列表
 */
public class AreaListBean extends BaseListBean<AreaBean> {
}
