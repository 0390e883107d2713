/*
 * Binds BaseListBean's element type to ZanUserBean and adds nothing else.
 */
package com.valnorix.cplusschool.Pedometer.bean;

import com.valnorix.cplusschool.bean.BaseListBean;

public class ZanUserListBean extends BaseListBean<ZanUserBean> {
}
