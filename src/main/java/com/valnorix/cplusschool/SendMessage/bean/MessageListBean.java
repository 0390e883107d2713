/*
 * Gives the generic BaseListBean MessageBean as its element type.
 */
package com.valnorix.cplusschool.SendMessage.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class MessageListBean extends BaseListBean<MessageBean> {
}
