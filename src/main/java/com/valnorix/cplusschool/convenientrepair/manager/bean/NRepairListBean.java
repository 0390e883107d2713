/*
 * Binds the OABaseBean envelope to an NRepairBean payload.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import com.valnorix.cplusschool.mobileoa.bean.OABaseBean;

public class NRepairListBean extends OABaseBean<NRepairBean> {

}
