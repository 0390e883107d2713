/*
 * Binds BaseListBean to SignPersonBean as its element type and adds no members of its own.
 */
package com.valnorix.cplusschool.meetingSign.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class SignPersonListBean extends BaseListBean<SignPersonBean> {
}
