/*
 * Binds the generic BaseListBean to ApproverBean and adds no members of its own.
 */
package com.valnorix.cplusschool.rewards.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class ApproverListBean extends BaseListBean<ApproverBean> {
}
