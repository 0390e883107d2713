package com.valnorix.cplusschool.bean;

/***********
 * 启用独立查询楼层信息bean
 ************/
public class FloorListBean extends BaseListBean<FloorBean> {

}
