/*
 * Ties the generic list wrapper to NoticeBean so parsed pages yield typed notices.
 */
package com.valnorix.cplusschool.notice;

import com.valnorix.cplusschool.bean.BaseListBean;

public class NoticeListBean extends BaseListBean<NoticeBean> {
}
