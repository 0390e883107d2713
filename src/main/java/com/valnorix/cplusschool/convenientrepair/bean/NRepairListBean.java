/*
 * Fixes OABaseBean's type parameter to NRepairBean, giving a concrete class for that response
 * type.
 */
package com.valnorix.cplusschool.convenientrepair.bean;

import com.valnorix.cplusschool.mobileoa.bean.OABaseBean;

public class NRepairListBean extends OABaseBean<NRepairBean> {
}
