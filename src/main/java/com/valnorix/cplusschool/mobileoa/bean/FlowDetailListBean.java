/*
 * Binds OABaseListBean's type parameter to FlowDetailBean and also declares Serializable.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class FlowDetailListBean extends OABaseListBean<FlowDetailBean> implements Serializable {
}
