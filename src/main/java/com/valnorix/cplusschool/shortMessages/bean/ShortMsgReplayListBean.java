/*
 * Binds BaseListBean to ShortMsgReplayBean with no extra members.
 */
package com.valnorix.cplusschool.shortMessages.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class ShortMsgReplayListBean extends BaseListBean<ShortMsgReplayBean> {
}
