/*
 * Binds the generic BaseListBean to PunishBean and declares nothing further.
 */
package com.valnorix.cplusschool.rewards.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class PunishListBean extends BaseListBean<PunishBean> {
}
