package com.valnorix.cplusschool.convenientrepair.manager.bean;

/**
 * 报修区域类型Bean
 */
public class AreaTypeListBean extends BaseListBean<AreaTypeOneBean> {

}
