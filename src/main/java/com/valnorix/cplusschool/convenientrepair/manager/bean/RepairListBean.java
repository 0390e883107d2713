package com.valnorix.cplusschool.convenientrepair.manager.bean;

/**
 * 快速报修列表实体类
 */
public class RepairListBean extends BaseListBean<RepairBean> {

}
