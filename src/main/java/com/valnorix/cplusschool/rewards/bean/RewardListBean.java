/*
 * Binds the generic BaseListBean to RewardBean and declares nothing further.
 */
package com.valnorix.cplusschool.rewards.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class RewardListBean extends BaseListBean<RewardBean> {
}
