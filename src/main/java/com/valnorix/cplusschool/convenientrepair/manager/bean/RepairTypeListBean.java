/*
 * Names a BaseListBean of RepairTypeBean elements, adding no members.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

public class RepairTypeListBean extends BaseListBean<RepairTypeBean>{

}
