/*
 * Fixes OABaseListBean's type parameter to RepairBean, giving a concrete class for a list of
 * repair records.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import com.valnorix.cplusschool.mobileoa.bean.OABaseListBean;

public class RepairListBean extends OABaseListBean<RepairBean> {
}
