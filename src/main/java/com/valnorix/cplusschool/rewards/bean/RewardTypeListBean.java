/*
 * Binds the generic BaseListBean to RewardTypeBean and declares nothing further.
 */
package com.valnorix.cplusschool.rewards.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class RewardTypeListBean extends BaseListBean<RewardTypeBean> {
}
