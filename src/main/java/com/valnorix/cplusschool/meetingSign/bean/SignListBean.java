/*
 * Binds BaseListBean to SignBean as its element type and adds no members of its own.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class SignListBean extends BaseListBean<SignBean> {
}
