/*
 * Typed list response whose data entries are ApproverBean objects.
 */
package com.valnorix.cplusschool.SendMessage.manager.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class AppproverListBean extends BaseListBean<ApproverBean> {
}
